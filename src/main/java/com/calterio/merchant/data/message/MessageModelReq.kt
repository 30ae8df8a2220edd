/*
 * Builds the request for a page of messages, sending the paging values and notice type as one JSON
 * string.
 */
package com.calterio.merchant.data.message

import android.text.TextUtils
import com.google.gson.JsonObject
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class MessageModelReq(val pageReq: PageReq, val noticeType: String?) :
    BaseUniRequestModel() {

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "message/get_msg_list/v1"
    }

    /**
     * Packs everything into a single "jsondata" entry. For example, num 20 and boundary "b" give
     * {"page":{"num":20,"boundary":"b"},"notice_type":...}. A null map gets nothing.
     */
    override fun setParams(map: MutableMap<String, String>?) {
        var pageJson = JsonObject()
        pageJson.addProperty("num", pageReq.num)
        // An empty or null boundary is left out, so the page object then holds only num.
        if (!TextUtils.isEmpty(pageReq.boundary)) {
            pageJson.addProperty("boundary", pageReq.boundary)
        }

        var json = JsonObject()
        json.add("page", pageJson)
        json.addProperty("notice_type", noticeType)
        map?.put("jsondata", json.toString())
    }
}
