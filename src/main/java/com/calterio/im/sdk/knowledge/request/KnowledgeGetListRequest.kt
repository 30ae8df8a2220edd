/*
 * Describes the request for im_b/knowledge/get_list. getMethod is not overridden, so the base
 * model's method applies. owner_type and class_type are both fixed at "2" and take no input from
 * the caller.
 */
package com.calterio.im.sdk.knowledge.request

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.melon.http.MBaseRequestModel

class KnowledgeGetListRequest : MBaseRequestModel() {

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DEFAULT_DOMAIN_MAPI+"im_b/knowledge/get_list"
    }

    override fun setHeaders(headers: Map<String, String>) {
    }

    override fun setParams(params: Map<String, String>) {
        (params as MutableMap).apply {
            put("owner_type","2")
            put("class_type","2")
        }
    }

}
