/*
 * Callbacks for a request's lifecycle: when it is added, when an error arrives, when its JSON text
 * arrives, and when delivery ends, with a flag telling whether an error was delivered.
 */
package com.calterio.melon.observer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calterio.melon.http.MBaseRequest;

public interface MelonObserver {
    void onRequestAdded(MBaseRequest mBaseRequest);
    void onError(VolleyError error);
    void onResponse(MBaseRequest request, String json);
    void onResponseOver(Request request, boolean deliverError);
}
