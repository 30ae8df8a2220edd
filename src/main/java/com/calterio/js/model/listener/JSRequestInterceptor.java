/*
 * Pairs a boolean test on a URL with a handler that takes the URL plus a JSRequestCallback for
 * answering.
 */
package com.calterio.js.model.listener;

public interface JSRequestInterceptor {

    boolean shouldInterceptJSRequest(String url);

    void onInterceptJSRequest(String url, JSRequestCallback requestCallback);
}
