/*
 * Reads the system WebView's Chrome major version from a throwaway WebView's user agent, and
 * caches it in LoginCommon when it is found.
 */
package com.calterio.core.utils

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.calterio.core.login.LoginCommon
import java.util.regex.Pattern

class WebViewUtils{
    companion object {

        @JvmStatic
        fun getWebViewVersion(context: Context): Int {
            try {
                var webView = WebView(context)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    webView.settings.safeBrowsingEnabled = false
                }
                val ua = webView.settings.userAgentString

                // Captures the digits right after Chrome/, so a user agent containing
                // Chrome/74.0.3729.136 yields 74.
                val p = Pattern.compile("Chrome/(\\d+)")
                val m = p.matcher(ua)
                var webviewVersion=0
                if (m.find()) {
                    webviewVersion = m.group(1).toInt()
                    LoginCommon.SysWebviewVersion = webviewVersion
                }
                // Stays 0 when the user agent has no Chrome/ token, and any exception above also
                // gives 0.
                return webviewVersion
            } catch (ex: Exception) {
            }

            return 0
        }
    }

}
