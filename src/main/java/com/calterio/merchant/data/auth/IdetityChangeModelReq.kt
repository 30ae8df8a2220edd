/*
 * Request to auth/identity_change/v1 on the merchant domain, sending the given id as identity_id.
 */
package com.calterio.merchant.data.auth

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class IdetityChangeModelReq(val id: String) : BaseUniRequestModel() {
    override fun getMethod(): Int {
        return 1
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "auth/identity_change/v1"
    }

    override fun setParams(params: MutableMap<String, String>?) {
        // The safe call adds nothing when the map is null.
        params?.put("identity_id", id)
    }

}
