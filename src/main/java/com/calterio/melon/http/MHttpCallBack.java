/*
 * Callback for a parsed response with its from-cache flag; errors arrive through ErrorListener.
 */
package com.calterio.melon.http;

import com.android.volley.Response;

public interface MHttpCallBack<T> extends Response.ErrorListener {
    void onResponse(T response, boolean isFromCache);
}
