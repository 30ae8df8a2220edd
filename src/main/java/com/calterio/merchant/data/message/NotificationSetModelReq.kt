/*
 * Sends msg_type and status to the message/set_subscribe/v2 path on the merchant domain.
 */
package com.calterio.merchant.data.message

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class NotificationSetModelReq(val msgType:String,var status:String) : BaseUniRequestModel() {
    override fun setParams(paramsMap: MutableMap<String, String>?) {
        // With a null map, the safe calls skip both puts and no parameters are sent.
        paramsMap?.put("msg_type",msgType)
        paramsMap?.put("status",status)
    }

    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "message/set_subscribe/v2"
    }

    /**
     * Overrides the base class's method code with 1.
     */
    override fun getMethod(): Int = 1
}
