/*
 * Shows a hybrid web page and uses each title the page reports as the screen title. The
 * companion's open starts this screen with the URL and click trigger as intent extras. The
 * collect, custom-init and click-event hooks do nothing.
 */
package com.calterio.merchant.web

import android.content.Context
import android.content.Intent
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.hybrid.core.widget.MfwHybridWebView

class WebViewActivity : BaseHybridWebActivity() {
    override fun onReceivedTitle(view: MfwHybridWebView?, title: String?) {
        setTitle(title)
    }

    override fun onCollectStatusChanged(hasCollect: Boolean, isPageInit: Boolean) {

    }

    override fun getPageName(): String {
        return "通用浏览器"
    }

    override fun initCustom() {

    }

    override fun onClickEvent(eventName: String?) {

    }

    companion object {
        fun open(context: Context, url: String?, trigger: ClickTriggerModel) {
            val intent = Intent()
            intent.putExtra("click_trigger_model", trigger)
            intent.setClass(context, WebViewActivity::class.java)
            // A null URL is still put under the "url" key rather than left out.
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
