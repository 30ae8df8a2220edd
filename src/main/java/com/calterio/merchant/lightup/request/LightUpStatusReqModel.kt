/*
 * Builds a parameterless request for the activity-info endpoint, whose URL joins the merchant app
 * domain and a fixed path.
 */
package com.calterio.merchant.lightup.request

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class LightUpStatusReqModel : BaseUniRequestModel() {
    override fun setParams(params: MutableMap<String, String>) {
    }

    override fun getUrl(): String {
        return StringBuilder().run {
            append(CommonDomainUtil.instance.DOMAIN_MERCHANT_APP!!)
            // The path is appended with no separator after the domain.
            append("activity/get_activity_info/v1")
            toString()
        }
    }
}
