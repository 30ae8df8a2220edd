/*
 * Sends a separate analytics event for responses that ApiMonitor identified as failing with
 * ParseError. The event carries the request URL, the HTTP method name and, for MBaseRequest, the
 * masked parameter string. It reuses ApiMonitor's helpers so both events format these fields the
 * same way. Any Throwable raised while reporting is swallowed and logged only in debug builds.
 */
package com.calterio.merchant.net.monitor

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.calterio.core.eventsdk.EventModel
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.core.login.LoginCommon
import com.calterio.melon.http.MBaseRequest
import com.calterio.log.Logger

object ParseErrorMonitor {
    private const val PARSE_ERROR_EVENT_CODE = "monitor_http_api_parse_error"
    private const val URL = "url"
    private const val PARAM = "param"
    private const val PROTOCOL = "protocol"
    // POST GET
    private const val METHOD = "http_method"

    // http code
    private const val STATUS_CODE = "status_code"

    private const val HTTP_STACK = "http_stack"

    private const val ERROR_MSG = "error_reason"

    /**
     * Catching Throwable rather than Exception keeps even errors raised while building the event
     * inside the monitor.
     */
    fun sendJsonParseErrorEvent(request: Request<*>, response: com.android.volley.Response<*>) {
        try {
            sendJsonParseErrorEventInner(request, response)
        } catch (e: Throwable) {
            if (LoginCommon.isDebug()) {
                Logger.d("dbg", "sendJsonParseErrorEventInner error!!!")
            }
        }

    }

    private fun sendJsonParseErrorEventInner(request: Request<*>?, response: com.android.volley.Response<*>) {
        // A null request sends no event.
        if (request == null) {
            return
        }
        val monitorEvent = EventModel(PARSE_ERROR_EVENT_CODE)
        monitorEvent.addPrivateParams(URL, request.url)
        monitorEvent.addPrivateParams(METHOD, ApiMonitor.getHttpMethodStr(request.method))
        // If parameter extraction fails, only the param field is dropped and the event is still
        // sent.
        if (request is MBaseRequest) {
            try {
                monitorEvent.addPrivateParams(PARAM, ApiMonitor.getParamString(request))
            } catch (e: AuthFailureError) {
                if (LoginCommon.isDebug()) e.printStackTrace()
            }
        }
        MfwEventFacade.sendGeneralEvent(monitorEvent)
    }
}
