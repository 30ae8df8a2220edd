/*
 * A request model that carries the URL, method, params and headers passed from Flutter for the
 * base request class to read.
 */
package com.calterio.merchant.flutter

import com.calterio.core.login.BaseUniRequestModel

class FlutterRequestModel(private val requestUrl: String, private val requestParams: Map<String, String>?, private val requestMethod: Int, private val requestHeaders: Map<String, String>?) : BaseUniRequestModel() {

    override fun getUrl(): String {
        return requestUrl
    }

    override fun setParams(params: MutableMap<String, String>?) {

        if (null != requestParams && requestParams.isNotEmpty()) {
            params?.putAll(requestParams)
        }
    }

    override fun getMethod(): Int {
        return requestMethod
    }

    override fun setHeaders(headers: MutableMap<String, String>?) {
        super.setHeaders(headers)
        // Runs after the base headers, so a Flutter header with the same key replaces the base
        // value; a null or empty map adds nothing.
        if (null != requestHeaders && requestHeaders.isNotEmpty()) {
            headers?.putAll(requestHeaders)
        }
    }

}
