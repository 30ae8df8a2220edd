/*
 * Lets a listener supply its own response for a URL that the WebView requests.
 */
package com.calterio.hybrid.core.listener;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface InterceptUrlListener {
    WebResourceResponse onInterceptRequest(WebView view, String url);
}
