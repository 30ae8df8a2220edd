/*
 * Handles URL-level WebView events: page start, request interception, touch interception, SSL
 * errors and back navigation. The override decision takes a UrlOverrideModel alongside the URL and
 * returns a boolean.
 */
package com.calterio.hybrid.core.listener;

import android.net.http.SslError;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

public interface IWebViewUrlPresenter {
    void onPageStarted(WebView webView, String url);

    void shouldInterceptRequest(WebView view, String url);

    boolean shouldOverrideUrlLoading(MfwHybridWebView webView, UrlOverrideModel urlOverrideModel, String url);

    void onInterceptTouchEvent(MotionEvent ev);

    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    void goBack(WebView mWebview);
}
