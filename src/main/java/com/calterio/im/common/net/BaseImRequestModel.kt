/*
 * Base class for IM requests. It wraps a caller's body in an ImEventEntity envelope and sends that
 * as one "jsondata" form parameter. The constructor fills in body, timestamp and version.
 * setParams later stamps the event name "req." + getRequestEvent(). It wraps the envelope as
 * "filter" for GET, or as "update" plus after_style for POST. Requests go to REST_URL +
 * "im/event/" and use GET unless a subclass overrides getMethod.
 */
package com.calterio.im.common.net

import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.util.LoginDomainUtil
import com.calterio.log.Logger

/**
 * 请求数据的格式的基类
 */
abstract class BaseImRequestModel<R>(requestModel: R) : BaseUniRequestModel() {

    /**
     * 传输到服务端的请求数据格式
     */
    val requestData: ImEventEntity<R> = ImEventEntity<R>()

    /**
     * @return event通信方式的的事件码
     */
    protected abstract fun getRequestEvent():String

    /**
     * Runs at construction, so the time is the creation moment in milliseconds as a decimal
     * string, not the send moment.
     */
    init {
        requestData.setBody(requestModel)
        requestData.setTime(System.currentTimeMillis().toString())
        requestData.setVersion("1.0")
    }

    private fun createImGetRequest():JsonObject {
        val imGetParams = JsonObject()
        imGetParams.add("filter", getJsonImEntityElement())
        return imGetParams
    }

    private fun getJsonImEntityElement() : JsonElement{
        val gson = Gson()
        val typeToken = object: TypeToken<ImEventEntity<R>>(){}
        val eventEntity : JsonElement = gson.toJsonTree(requestData, typeToken.getType())
        return eventEntity
    }

    private fun createImPostRequest():JsonObject{
        val imPostParams = JsonObject()
        imPostParams.add("update",getJsonImEntityElement())
        imPostParams.addProperty("after_style","default")
        return imPostParams
    }

    override fun setParams(params: MutableMap<String, String>) {
        // The event must be set before getJsonImEntityElement serializes requestData, or it would
        // be missing from the JSON. For example, getRequestEvent() = "polling" gives
        // "req.polling".
        requestData.setEvent("req.${getRequestEvent()}")
        var requestParams = JsonObject()
        if (getMethod() == Request.Method.GET){
            requestParams = createImGetRequest()
        }else if (getMethod() == Request.Method.POST){
            requestParams = createImPostRequest()
        }
        // For methods other than GET and POST the object stays empty, so no jsondata parameter is
        // sent and only a debug log is written.
        if (requestParams.size() > 0){
            val jsonDataStr = requestParams.toString()
            params.put("jsondata",jsonDataStr)
        }else {
            if (LoginCommon.DEBUG){
                Logger.e("BaseImReqModel","该请求业务参数是空,请注意是否满足接口需求")
            }
        }
    }

    override fun getUrl(): String {
        return LoginDomainUtil.REST_URL + "im/event/"
    }
    override fun getMethod(): Int {
        return Request.Method.GET
    }
    protected fun isSupportIteratorRead(): Boolean {
        return false
    }
}
