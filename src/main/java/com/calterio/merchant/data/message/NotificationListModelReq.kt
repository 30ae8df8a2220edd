/*
 * Requests the subscription list from the message/get_subscribe_list/v2 path on the merchant
 * domain.
 */
package com.calterio.merchant.data.message

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class NotificationListModelReq : BaseUniRequestModel() {
    /**
     * Left empty, so the request adds no parameters.
     */
    override fun setParams(paramsMap: MutableMap<String, String>?) {
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "message/get_subscribe_list/v2"
    }
}
