/*
 * A Volley ResponseDelivery that inspects each result. Responses whose error is an
 * MDefaultDisposeError with one of three specific rc values post a LogoutEvent on the event bus.
 * Every response and error is also passed to ApiMonitor for reporting. The Runnable overload
 * treats the response exactly like the two-argument one.
 */
package com.calterio.merchant.net.monitor

import android.content.Context
import com.android.volley.Request
import com.android.volley.ResponseDelivery
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.melon.http.MDefaultDisposeError
import com.calterio.merchant.account.LogoutEvent

class MFWDeliveryMonitor(private val context: Context) : ResponseDelivery {
    private fun checkLoginoutEvent(error: VolleyError?) {
        if (error is MDefaultDisposeError) {
            val mError: MDefaultDisposeError = error as MDefaultDisposeError
            // Any of these three rc values triggers the logout broadcast, and every other code
            // posts nothing.
            if (mError.rc == 90009 || mError.rc == 90010 || mError.rc == 90001) {
                EventBusManager.getInstance().post(LogoutEvent())
            }
        }

    }

    override fun postResponse(request: Request<*>, response: com.android.volley.Response<*>) {
        checkLoginoutEvent(response.error)

        ApiMonitor.sendApiMonitorEvent(context, request, response)
    }

    override fun postResponse(
        request: Request<*>,
        response: com.android.volley.Response<*>,
        runnable: Runnable?
    ) {
        checkLoginoutEvent(response.error)

        ApiMonitor.sendApiMonitorEvent(context, request, response)
    }

    /**
     * Errors go only to ApiMonitor, so no logout check runs on this path.
     */
    override fun postError(request: Request<*>, error: VolleyError?) {

        ApiMonitor.sendApiMonitorEvent(context, request, error)

    }
}
