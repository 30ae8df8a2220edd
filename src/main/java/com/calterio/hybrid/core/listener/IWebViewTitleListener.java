/*
 * Notified with each title the hybrid WebView receives.
 */
package com.calterio.hybrid.core.listener;

import com.calterio.hybrid.core.widget.MfwHybridWebView;

public interface IWebViewTitleListener {
    void onReceivedTitle(MfwHybridWebView view, String title);
}
