/*
 * Reports failed Volley requests as analytics events. Both public entry points wrap one
 * implementation, which records the URL, method, path and host, plus a key=value parameter string
 * with credential values masked when the request is an MBaseRequest. Successful responses send
 * nothing, and responses failing with ParseError go to ParseErrorMonitor instead. Every other
 * failure is sent with an error code and message. Exceptions raised while reporting are swallowed
 * and logged only in debug builds, so monitoring cannot disturb response delivery.
 */
package com.calterio.merchant.net.monitor

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.android.volley.AuthFailureError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.calterio.core.eventsdk.EventModel
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.core.login.LoginCommon
import com.calterio.melon.http.MBaseRequest
import com.calterio.melon.http.MBaseVolleyError
import com.calterio.log.Logger

object ApiMonitor {
    /**
     * Holds the parameter names whose non-empty values getParamString replaces with "*". The set
     * is filled once in init.
     */
    private val FILTER_PARAMS = HashSet<String?>()
    private const val API_MONITOR_EVENT_CODE = "monitor_http_api_request"

    /**
     * URL Path Host
     */
    private const val PATH = "path"
    private const val HOST = "host"
    private const val URL = "url"
    private const val PARAM = "param"

    private const val PROTOCOL = "protocol"

    private const val METHOD = "http_method"

    // error message from request
    private const val ERROR_MSG = "error_message"

    // error code from error
    private const val ERROR_CODE = "error_code"

    // http code
    private const val STATUS_CODE = "status_code"

    private const val HTTP_STACK = "http_stack"

    /**
     * 响应数据size
     */
    private const val DATA_SIZE = "response_data_size"

    /**
     * 请求消耗时间
     */
    private const val DURATION = "duration"

    /**
     * 下发的 ip
     */
    private const val REMOTE_IP = "remote_ip"

    init {
        FILTER_PARAMS.add("x_auth_username")
        FILTER_PARAMS.add("x_auth_password")
        FILTER_PARAMS.add("oauth_token")
        FILTER_PARAMS.add("oauth_signature")
    }


    /**
     *
     * 发送该Response的事件信息
     *
     * @param response        接口的响应
     */
    fun sendApiMonitorEvent(
        context: Context, request: Request<*>,
        response: com.android.volley.Response<*>
    ) {
        // Catching every Exception keeps a reporting failure from propagating into
        // MFWDeliveryMonitor's delivery callbacks.
        try {
            sendApiMonitorEventImpl(context, request, response, null)
        } catch (e: Exception) {
            if (LoginCommon.isDebug()) {
                Logger.d(API_MONITOR_EVENT_CODE, "seed Message error")
            }
        }
    }

    /**
     * This is the error-only variant for when there is no Response object. error may be null, and
     * then the event carries code -1 and a null message.
     */
    fun sendApiMonitorEvent(context: Context, request: Request<*>, error: VolleyError?) {
        try {
            sendApiMonitorEventImpl(context, request, null, error)
        } catch (e: Exception) {
            if (LoginCommon.isDebug()) {
                Logger.d(API_MONITOR_EVENT_CODE, "seed Message error")
            }
        }
    }

    private fun sendApiMonitorEventImpl(
        context: Context?, request: Request<*>,
        response: com.android.volley.Response<*>?, error: VolleyError?
    ) {
        val uriParse = Uri.parse(request.url)
        val actionModel = EventModel(API_MONITOR_EVENT_CODE)
        actionModel.addPrivateParams(URL, request.url)
        actionModel.addPrivateParams(METHOD, getHttpMethodStr(request.method))
        actionModel.addPrivateParams(PATH, uriParse.path)
        actionModel.addPrivateParams(HOST, uriParse.host)
        // Only MBaseRequest exposes params. Reading them can throw AuthFailureError, which is
        // caught so the event is still sent without the param field.
        if (request is MBaseRequest) {
            try {
                actionModel.addPrivateParams(PARAM, getParamString(request))
            } catch (e: AuthFailureError) {
                if (LoginCommon.isDebug()) e.printStackTrace()
            }
        }
        var isResponseJsonParseError = false
        // These defaults stay in place when the failure is not an MBaseVolleyError. For example, a
        // plain VolleyError passed to postError is sent as error_code "-1" with its own message. A
        // failed response whose error is neither MBaseVolleyError nor ParseError keeps both
        // defaults.
        var errorCode = -1
        var errorMsg: String? = null
        if (response != null) {
            // Returning early means only failures are ever reported.
            if (response.isSuccess) {
                return
            } else {
                if (response.error is MBaseVolleyError) {
                    errorCode = (response.error as MBaseVolleyError).rc
                    errorMsg = (response.error as MBaseVolleyError).rm
                } else if (response.error is ParseError) {
                    //这里应该做特殊处理
                    isResponseJsonParseError = true
                }
            }
        } else if (error != null) {
            if (error is MBaseVolleyError) {
                errorCode = error.rc
                errorMsg = error.rm
            } else {
                errorMsg = error.message
            }
        }
        // The flag is set only when response is non-null, which is what the !! relies on. In that
        // case this event is discarded and only the parse-error event is sent.
        if (isResponseJsonParseError) {
            ParseErrorMonitor.sendJsonParseErrorEvent(request, response!!)
        } else {
            // The code is sent as text, so an rc of 12 becomes "12" and the default becomes "-1".
            actionModel.addPrivateParams(ERROR_CODE, errorCode.toString())
            actionModel.addPrivateParams(ERROR_MSG, errorMsg)
            MfwEventFacade.sendGeneralEvent(actionModel)
        }
    }

    /**
     * 根据 Http 协议获取 Http 请求方法
     */
    internal fun getHttpMethodStr(method: Int): String {
        // Maps Volley's method constants to names. Any other constant is reported as "GET", so
        // events cannot tell it apart from a real GET.
        return when (method) {
            Request.Method.GET -> "GET"
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.DELETE -> "DELETE"
            else -> "GET"
        }
    }

    @Throws(AuthFailureError::class)
    internal fun getParamString(request: Request<*>): String {
        // Builds key=value pairs joined by '&' in the map's iteration order. For example, {a=1,
        // oauth_token=xyz} gives "a=1&oauth_token=*". The cast requires an MBaseRequest, and a
        // null params map throws through !!.
        var builder = StringBuilder()
        var params = (request as MBaseRequest).params
        val set: Set<Map.Entry<String?, String?>?> = params!!.entries
        val iter: Iterator<Map.Entry<*, *>?> = set.iterator()
        while (iter.hasNext()) {
            val entry: Map.Entry<*, *>? = iter.next()
            var key = entry!!.key as String?
            var value = entry!!.value as String?
            if (FILTER_PARAMS.contains(key) && !TextUtils.isEmpty(value)) {
                value = "*"
            }
            builder.append(key).append("=").append(value).append("&")
        }
        // drop the trailing "&"
        if (builder.isNotEmpty()) {
            // When there are no params nothing was appended, so the empty builder is returned
            // unchanged.
            builder = builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

}
