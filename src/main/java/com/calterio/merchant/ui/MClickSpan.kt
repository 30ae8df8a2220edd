/*
 * Clickable text span that keeps the default link drawing minus the underline, and on tap opens
 * its URL in WebViewActivity with its click trigger.
 */
package com.calterio.merchant.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.merchant.web.WebViewActivity

class MClickSpan(val url: String, val trigger: ClickTriggerModel) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        ds?.isUnderlineText = false
    }

    override fun onClick(widget: View?) {
        // Throws if called with a null widget.
        WebViewActivity.open(widget!!.context, url, trigger)
    }


}
