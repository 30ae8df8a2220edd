/*
 * Builds a parameterless request for the light-activity endpoint, whose URL joins the merchant app
 * domain and a fixed path.
 */
package com.calterio.merchant.lightup.request

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class LightUpReqModel : BaseUniRequestModel() {

    override fun getMethod(): Int = 1

    override fun setParams(params: MutableMap<String, String>) {
    }

    override fun getUrl(): String {
        return StringBuilder().run {
            // The !! throws if the merchant domain is null.
            append(CommonDomainUtil.instance.DOMAIN_MERCHANT_APP!!)
            append("activity/light_activity/v1")
            toString()
        }
    }
}
