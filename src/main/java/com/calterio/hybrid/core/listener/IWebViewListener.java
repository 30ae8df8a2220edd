/*
 * Callbacks from a hybrid WebView to its host covering load start, progress, finish, resource
 * loads, download requests, network and HTTP errors, plus flags for off-site navigation, back
 * clicks and collect state.
 */
package com.calterio.hybrid.core.listener;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface IWebViewListener {
    void isLoadOtherSiteUrl(boolean isLoadOtherSiteUrl);

    void isBackClick(boolean isBackClick);

    void onLoadFinish(WebView view, String url);

    void onLoadStart(WebView view);

    void onProgressChanged(WebView view, int newProgress);

    void onDownloadStart(String url, String userAgent,
                         String contentDisposition, String mimetype,
                         long contentLength);

    /**
     * Network errors arrive in the code-and-description form, while HTTP errors below get the full
     * request and response objects.
     */
    void onReceivedError(WebView view, int errorCode,
                         String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onLoadResource(WebView view, String url);

    void onCollectStatusChanged(boolean isCollected, boolean isSupportCollect);
}
