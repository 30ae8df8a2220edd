/*
 * Describes a POST to im_b/knowledge/increase_frequency whose only parameter is id, the decimal
 * string of mId. KnowledgePresenter sends it and ignores the reply, so it never affects what the
 * view shows.
 */
package com.calterio.im.sdk.knowledge.request

import com.android.volley.Request
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeIncreaseFrequencyRequest(var mId: Long) : MBaseRequestModel() {
    override fun getMethod(): Int {
        return Request.Method.POST
    }
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/increase_frequency"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).put("id",mId.toString())
    }

}
