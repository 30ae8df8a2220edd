/*
 * Request for auth/get/v1 on the merchant domain; it sends no parameters and keeps the base
 * class's request method.
 */
package com.calterio.merchant.data.auth

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class UserAuthReq : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "auth/get/v1"
    }

    override fun setParams(params: MutableMap<String, String>?) {

    }
}
