/*
 * Describes the request for im_b/knowledge/search using the base model's default method. The
 * caller's keyword is sent unchanged as title, alongside a fixed owner_type of "0".
 */
package com.calterio.im.sdk.knowledge.request

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeSearchRequest(var mTitle:String) : MBaseRequestModel() {

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/search"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).apply {
            put("title",mTitle)
            put("owner_type","0")
        }
    }
}
