/*
 * Describes a POST to im_b/knowledge/add_match_mid on the DEFAULT_DOMAIN_MAPI host and adds no
 * headers. It sends three parameters: mids and keyword exactly as given, and id as the decimal
 * string of mId.
 */
package com.calterio.im.sdk.knowledge.request

import com.android.volley.Request
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeAddMatchRequest(val mMids:String,val mKeyword:String,val mId:Long) : MBaseRequestModel() {
    override fun getMethod(): Int {
        return Request.Method.POST
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/add_match_mid"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).apply {
            put("mids",mMids)
            put("keyword",mKeyword)
            put("id",mId.toString())
        }
    }

}
