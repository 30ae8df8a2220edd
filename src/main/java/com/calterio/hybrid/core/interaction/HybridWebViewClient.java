package com.calterio.hybrid.core.interaction;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient whose request interception and URL overriding come to two URL-based hooks, whatever form the
 * framework calls them in.
 */
public abstract class HybridWebViewClient extends WebViewClient {

    /** A response for the URL, or null to let the web view load it itself. */
    public WebResourceResponse onInterceptRequest(WebView view, String url) {
        // The WebView calls this on a background thread, not the UI thread.
        return null;
    }

    /** True when the app handles the URL and the web view must not load it. */
    public abstract boolean onOverrideUrlLoading(WebView view, String url);

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The API 21+ form; both forms lead to the same hook, so subclasses handle only the URL
        // string.
        return onInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The deprecated form, still called on devices below API 21.
        return onInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The API 24+ form; older devices call the String form below.
        return onOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onOverrideUrlLoading(view, url);
    }
}
