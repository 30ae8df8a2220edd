/*
 * Shows an about screen with the app version, an update button and links that open fixed web pages
 * in WebViewActivity. open() starts the screen with a ClickTriggerModel extra under
 * "click_trigger_model". onCreate reads the cached update result from the shared AppUpdateUtils
 * instance and shows the update button only when that result reports hasNewVersion == 1. Clicking
 * the button runs update(), which reads the same cached result again, starts updateNew and shows
 * download progress in a dialog through its listener.
 */
package com.calterio.merchant.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.merchant.BuildConfig
import com.calterio.merchant.R
import com.calterio.merchant.appupdate.AppUpdateUtils
import com.calterio.merchant.appupdate.CheckUpdateResponse
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.ui.MfwProgressDialog
import com.calterio.merchant.web.WebViewActivity
import com.calterio.ui.sdk.utils.StatusBarUtils

class AboutActivity : BaseMerchantActivity() {

    companion object {
        fun open(context: Context, trigger: ClickTriggerModel) {
            val intent = Intent(context, AboutActivity::class.java)
            // The key "click_trigger_model" is the only extra set, so any reader of this screen's
            // intent must use this exact key.
            intent.putExtra("click_trigger_model", trigger)
            context.startActivity(intent)
        }
    }

    /**
     * Both overrides give the base class a false flag and an empty page name for this screen.
     */
    override fun needPageEvent(): Boolean {
        return false
    }

    override fun getPageName(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_layout)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.c_ffffff))
        StatusBarUtils.setLightStatusBar(this,true)

        val appUpdateUtils = AppUpdateUtils.getInstance()
        val checkUpdateResponse = appUpdateUtils?.appModelItem
        // getInstance() may return null, which makes checkUpdateResponse null and hides the
        // button; any value other than 1, such as 0 or 2, hides it too.
        if (checkUpdateResponse == null || checkUpdateResponse.hasNewVersion != 1) {
            findViewById<TextView>(R.id.aboutUpdateBtn).visibility  = View.GONE
        } else {
            findViewById<TextView>(R.id.aboutUpdateBtn).visibility = View.VISIBLE
            // The label is a fixed prefix followed by newestVersion, so "9.1.0" ends the text with
            // "9.1.0".
            findViewById<TextView>(R.id.aboutUpdateBtn).text = "升级到 "+ checkUpdateResponse.newestVersion
            findViewById<TextView>(R.id.aboutUpdateBtn).setOnClickListener { update() }
        }

        var appVerName = LoginCommon.getAppVerName()
        // Debug builds add a suffix, so version "9.0.0" with DEVELOPER_VERSION "dev3" shows as
        // "9.0.0-dev3".
        if (LoginCommon.DEBUG) {
            appVerName += "-" + BuildConfig.DEVELOPER_VERSION
        }
        findViewById<TextView>(R.id.about_version_tv).text = appVerName

        // Each link handler calls trigger.clone() when clicked and passes that result, not trigger
        // itself, along with a fixed page address.
        findViewById<TextView>(R.id.about_privacy_tv).setOnClickListener {
            val model = trigger.clone()
            WebViewActivity.open(this, "https://m.travelsite.example/merchant_about/privacy.html",model)
        }
        findViewById<TextView>(R.id.about_agreement_tv).setOnClickListener {
            val model = trigger.clone()
            WebViewActivity.open(this, "https://m.travelsite.example/merchant_about/software.html",model)
        }
        findViewById<TextView>(R.id.credentialsTv).setOnClickListener {
            val model = trigger.clone()
            WebViewActivity.open(this, "https://m.travelsite.example/mshequ/feaccompanycredentials/?v=2",model)
        }
        findViewById<TextView>(R.id.icpTv).setOnClickListener {
            val model = trigger.clone()
            WebViewActivity.open(this, "https://beian.miit.gov.cn",model)
        }
    }

    fun update(){
        // The dialog is built here but only shown on the first progress callback, and
        // setCancelable(false) stops the user from dismissing it.
        val dialog = MfwProgressDialog(this)
        dialog.setCancelable(false)
        val appUpdateModel: CheckUpdateResponse? = AppUpdateUtils.getInstance()?.appModelItem
        AppUpdateUtils.getInstance(this, appUpdateModel).updateNew(
            object : AppUpdateUtils.AppDownloadListener {
                override fun onFinish(
                    result: Boolean,
                    checkUpdateResponse: CheckUpdateResponse?
                ) {
                    // Dismissing here, whatever the result, closes the dialog when a download ends
                    // before reaching 100.
                    dialog.dismiss()
                }

                override fun onProgress(progress: Int) {
                    // The first callback shows the dialog, and later calls only change the text,
                    // so progress 42 shows "(42%)".
                    if (!dialog.isShowing) {
                        dialog.show("升级中，请稍后...")
                    }
                    dialog.setMessage("下载中，请稍后...(" + progress + "%)")
                    // At 100 the dialog is closed at once, and onFinish then dismisses it a second
                    // time.
                    if (progress == 100) {
                        dialog.dismiss()
                    }
                }
            },
            trigger
        )
    }


}
