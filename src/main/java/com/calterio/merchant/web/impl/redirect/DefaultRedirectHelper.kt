package com.calterio.merchant.web.impl.redirect

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.calterio.core.eventsdk.ClickTriggerModel

/**
 * Decides whether a redirect in the web view should close the host activity,
 * based on the last history URL and whether the user has touched the page.
 */
class DefaultRedirectHelper {
    private var lastUrl = ""
    private var hasTouched = false

    private fun closeActivity(context: Context?) {
        if (context is Activity) {
            (context).finish()
            context.overridePendingTransition(0, 0)
        }
    }

    /**
     * Records the URL of the current history entry before navigating back, so a redirect that
     * lands on the same URL can be recognised; an empty history leaves it as the empty string.
     */
    fun goBack(view: WebView) {
        val list = view.copyBackForwardList()
        val currentIndex = list.currentIndex
        lastUrl = if (currentIndex >= 0) {
            list.getItemAtIndex(currentIndex).url
        } else {
            ""
        }
        hasTouched = false
    }

    fun onInterceptTouchEvent(ev: MotionEvent) {
        hasTouched = true
    }

    fun onPageFinished(view: WebView, url: String) {
    }

    /**
     * Any new page load or intercepted request clears the touch flag, so only touches on the
     * current page count.
     */
    fun onPageStarted(view: WebView, url: String) {
        hasTouched = false
    }

    fun shouldInterceptRequest(view: WebView, url: String) {
        hasTouched = false
    }

    private fun compareWithLastUrl(url: String?): Boolean {
        return lastUrl == url
    }

    private fun checkPageState(): Boolean {
        return !hasTouched
    }

    fun shouldOverrideUrlLoading(trigger: ClickTriggerModel?, view: WebView, url: String, userAgent: String?,
                                 context: Context?, defaultResult: Boolean, assistHandl: Boolean, defaultNeedClose: Boolean): Boolean {
        // Returning to the recorded URL is treated as a redirect bounce: it is overridden when the
        // user has not touched the page, otherwise the default result stands.
        if (compareWithLastUrl(url)) {
            return checkPageState() || defaultResult
        }

        // Close the source page only when no user touch happened and it has no history
        var srcPageClose = checkPageState() && defaultResult && assistHandl && view.copyBackForwardList().size == 0
                && context is AppCompatActivity && !context.isFinishing

        // srcPageClose already requires assistHandl, so assistHandl closes the activity only when
        // the source page may be closed.
        if (srcPageClose) {
            closeActivity(context)
        } else if (defaultNeedClose) {
            closeActivity(context)
        }
        // Closing the activity never changes the result; callers always get defaultResult back on
        // this path.
        return defaultResult
    }
}
