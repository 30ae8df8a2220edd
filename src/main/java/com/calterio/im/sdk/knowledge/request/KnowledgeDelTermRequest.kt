/*
 * Describes a POST to im_b/knowledge/del_quick_term, the counterpart of the add-term request. It
 * adds no headers and sends only knowledge_id, the decimal text of mKnowledgeId.
 */
package com.calterio.im.sdk.knowledge.request

import com.android.volley.Request
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeDelTermRequest( var mKnowledgeId:Long) : MBaseRequestModel() {
    override fun getMethod(): Int {
        return Request.Method.POST
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/del_quick_term"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).put("knowledge_id",""+mKnowledgeId)
    }

}
