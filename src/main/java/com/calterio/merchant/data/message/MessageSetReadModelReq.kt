/*
 * Request that marks all messages read. It overrides getMethod to return 1 and adds no parameters.
 */
package com.calterio.merchant.data.message

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class MessageSetReadModelReq : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "message/set_all_read/v1"
    }

    override fun getMethod(): Int {
        return 1
    }

    /**
     * Leaves the map untouched, so no parameters of its own are sent.
     */
    override fun setParams(map: MutableMap<String, String>?) {

    }
}
