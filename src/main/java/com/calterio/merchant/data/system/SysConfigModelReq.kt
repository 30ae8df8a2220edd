/*
 * Request model for the system config endpoint on the merchant app domain.
 */
package com.calterio.merchant.data.system

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class SysConfigModelReq : BaseUniRequestModel() {

    override fun getUrl(): String = CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "system/config/v1"
    /**
     * Leaves the map untouched, so the request carries no parameters.
     */
    override fun setParams(params: MutableMap<String, String>?) {}
}
