/*
 * Observer notified of a WebView's load progress and of each page title it receives.
 */
package com.calterio.hybrid.core.listener;

import android.webkit.WebView;

public interface IWebViewJSMonitor {
	
    void onMonitorProgressChanged(WebView view, int newProgress);

    void onMonitorReceivedTitle(WebView view, String title);
}
