/*
 * Runs HTTP requests on behalf of Flutter. Each call on the channel is turned into a
 * FlutterRequestModel, wrapped in a FlutterRequest and handed to Melon. The outcome reaches
 * Flutter only through the callback, either as the response string or as an "http-error" carrying
 * the Volley message.
 */
package com.calterio.merchant.flutter.channel

import com.android.volley.Request
import com.android.volley.VolleyError
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.merchant.flutter.FlutterRequest
import com.calterio.merchant.flutter.FlutterRequestModel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

class FlutterHttpChannel(flutterView: FlutterView) : MethodChannel.MethodCallHandler {

    init {
        val channel = MethodChannel(flutterView, "merchant.mafengwo.com/http_client")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall?, result: MethodChannel.Result?) {
        httpByMelon(call, result)
    }


    private fun httpByMelon(call: MethodCall?, result: MethodChannel.Result?) {
        val url = call?.argument<String>("url")
        // A missing url, or a null call, is reported as an error when a result exists, and nothing
        // is sent.
        if (null == url && null != result) {
            result.error("http-error", "url is null", null)
        }
        if (null == url) {
            return
        }
        val params = call?.argument<Map<String, String>>("params")
        val headers = call?.argument<Map<String, String>>("header")
        // Any method other than "GET", including a missing one, is sent as POST; "get" in lower
        // case also becomes POST.
        val method = call?.argument<String>("method") != "GET"
        val model = FlutterRequestModel(url, params, if (method) Request.Method.POST else Request.Method.GET, headers)
        val flutterRequest = FlutterRequest(String::class.java, model, object : MHttpCallBack<String> {
            override fun onResponse(response: String?, isFromCache: Boolean) {
                if (null != result) {
                    result.success(response)
                }
            }

            override fun onErrorResponse(error: VolleyError?) {
                if (null != result) {
                    result.error("http-error", error?.message, null)
                }
            }

        })
        Melon.add(flutterRequest)
    }


}
