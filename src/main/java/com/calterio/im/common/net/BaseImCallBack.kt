/*
 * Unwraps the IM event-protocol response envelope before handing a typed result to a subclass.
 * onResponse picks the payload by the request's method: GET reads the first element of data.list,
 * and POST reads the data.after object. Gson then parses that payload as an ImEventEntity of
 * responseType. onImResponse receives the request body kept in imRequestModel along with the
 * parsed body. Each failure path goes through onErrorResponse to onImErrorResponse with an
 * ImParseError.
 */
package com.calterio.im.common.net

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.misc.ParseTypeUtil
import com.calterio.melon.model.BaseModel
import java.lang.reflect.Type

abstract class BaseImCallBack<R, T>(val imRequestModel: BaseImRequestModel<R>, private val responseType: Type) :
    MHttpCallBack<BaseModel<JsonElement>> {

    /**
     * Network errors and every ImParseError raised in onResponse both end up here.
     */
    override fun onErrorResponse(error: VolleyError) {
        onImErrorResponse(error)
    }

    override fun onResponse(response: BaseModel<JsonElement>, fromCache: Boolean) {
        val data = response.getData()
        if (data != null && data.isJsonObject()) {
            //解析 Im通信的通信协议
            var dataElement: JsonElement = JsonObject()
            // Methods other than GET and POST skip both branches, so Gson parses the empty
            // JsonObject initialised above.
            when (imRequestModel.getMethod()) {
                Request.Method.GET -> {
                    val dataList = data.getAsJsonObject().get("list")
                    if (dataList != null && dataList.isJsonArray() && dataList.getAsJsonArray().size() > 0) {
                        // Only the first element of list is used. An empty array is reported
                        // as an error.
                        dataElement = dataList.getAsJsonArray().get(0)
                    } else {
                        // Parsing stops after this error, so onImResponse does not run.
                        onErrorResponse(ImParseError("data-list 为空"))
                        return
                    }
                }
                Request.Method.POST -> {
                    // A POST payload must be a JSON object under "after". A missing value or a
                    // non-object reports an error and stops.
                    val dataObject = data.getAsJsonObject().get("after")
                    if (dataObject != null && dataObject.isJsonObject()) {
                        dataElement = dataObject.getAsJsonObject()
                    } else {
                        onErrorResponse(ImParseError("data-after 为空"))
                        return
                    }
                }
            }
            try {
                val imEventEntity = Gson().fromJson<ImEventEntity<T>>(
                    dataElement,
                    ParseTypeUtil.type(ImEventEntity::class.java, responseType)
                )
                // The request side is the body stored at construction in requestData, not anything
                // echoed back by the server.
                onImResponse(imRequestModel.requestData.getBody(), imEventEntity.getBody())
            } catch (exception: JsonSyntaxException) {
                // Only JsonSyntaxException is turned into a parse error; other exceptions from
                // fromJson propagate.
                onErrorResponse(ImParseError("解析异常", exception))
            }
        } else {
            // Reached when data is null or not a JSON object, for example an array.
            onErrorResponse(ImParseError("data数据格式异常"))
        }
    }

    abstract fun onImResponse(requestModel: R?, responseModel: T?)

    abstract fun onImErrorResponse(error: VolleyError)

}
