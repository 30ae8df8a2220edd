/*
 * Request for the notice type list. It adds no parameters and keeps the base request's default
 * method.
 */
package com.calterio.merchant.data.message

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class MessageTypeModelReq : BaseUniRequestModel() {

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "message/get_notice_type_list/v1"
    }

    override fun setParams(map: MutableMap<String, String>?) {

    }
}
