/*
 * No-op implementation of every MelonObserver callback, so a subclass can override only the events
 * it cares about and still be registered with GlobalMelonObserver.
 */
package com.calterio.melon.observer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calterio.melon.http.MBaseRequest;

public class BaseMelonObserver implements MelonObserver{
    @Override
    public void onRequestAdded(MBaseRequest mBaseRequest) {

    }

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onResponse(MBaseRequest request, String json) {

    }

    @Override
    public void onResponseOver(Request request, boolean deliverError) {

    }
}
