/*
 * Extends Volley's ExecutorDelivery so that each result and error is first handed to one static
 * reporting delivery, shared by every instance. The normal delivery then posts it to the handler
 * as before. setExecutorDeliveryImpl can be called at any time; null turns reporting off.
 */
package com.calterio.core.login;

import android.os.Handler;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;

/**
 * Delivers Melon's results on the handler's thread, and first reports each one to the delivery set by
 * setExecutorDeliveryImpl (the app's API monitor).
 */
public class MReportExecutorDelivery extends ExecutorDelivery {
    private static ResponseDelivery executorDeliveryImpl;

    public MReportExecutorDelivery(Handler handler) {
        super(handler);
    }

    public static void setExecutorDeliveryImpl(ResponseDelivery delivery) {
        executorDeliveryImpl = delivery;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        // Reads the static field once into a local, so a setExecutorDeliveryImpl(null) from
        // another thread between the check and the call cannot cause a NullPointerException.
        ResponseDelivery report = executorDeliveryImpl;
        if (report != null) {
            report.postResponse(request, response);
        }
        // Runs after the report, so the reporter sees the result before super posts the request's
        // own callback to the handler.
        super.postResponse(request, response, runnable);
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        ResponseDelivery report = executorDeliveryImpl;
        if (report != null) {
            report.postError(request, error);
        }
        super.postError(request, error);
    }
}
