package com.calterio.hybrid.core.widget;

import android.webkit.WebView;

/**
 * The app's default set-up of every MfwHybridWebView (its URL presenter and interceptors). The class is registered
 * with HybridConfig.initWebViewImpl and made by the web view through its (WebView) constructor.
 */
public abstract class HybridWebViewImpl {
    private WebView mWebView;

    public HybridWebViewImpl(WebView webView) {
        mWebView = webView;
    }

    public abstract void defaultImpl();

    public MfwHybridWebView getMfwWebView() {
        // Null when the view is not an MfwHybridWebView, or after release.
        return mWebView instanceof MfwHybridWebView ? (MfwHybridWebView) mWebView : null;
    }

    public void release() {
        // Drops the reference so that this object no longer keeps the web view alive.
        mWebView = null;
    }
}
