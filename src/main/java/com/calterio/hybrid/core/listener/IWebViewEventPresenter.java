/*
 * Contract for an object that reacts to WebView lifecycle events. It is initialised with a URL and
 * a click trigger model, injects script into a view, and receives page-finish, progress, error and
 * back-navigation callbacks, a URL-and-title page-name check, and URL load requests.
 */
package com.calterio.hybrid.core.listener;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.calterio.core.eventsdk.ClickTriggerModel;

public interface IWebViewEventPresenter {
    void init(String url, ClickTriggerModel trigger);

    void injectJS(WebView webView);

    void onPageFinished(WebView webView, String url);

    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    void onGoBack(WebView webView);

    void checkH5PageName(String url, String title);

    void loadUrl(String url);
}
