/*
 * Describes a POST to im_b/knowledge/add_quick_term and adds no headers. Its single parameter,
 * knowledge_id, is built by concatenating an empty string with mKnowledgeId, so 42 becomes "42".
 */
package com.calterio.im.sdk.knowledge.request

import com.android.volley.Request
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeAddTermRequest(var mKnowledgeId: Long) : MBaseRequestModel() {
    override fun getMethod(): Int {
        return Request.Method.POST
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/add_quick_term"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).put("knowledge_id",""+mKnowledgeId)
    }

}
