/*
 * Describes the flow page request: a fixed path on the merchant domain, with the current shop's
 * ota_id as its only parameter.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

class DataCentreFlowModelReq : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_pv_page/v1"
    }

    /**
     * If no shop is current or params is null, nothing is added.
     */
    override fun setParams(params: MutableMap<String, String>?) {
        UserAuthManager.getCurrentShop()?.apply {
            params?.put("ota_id", this.otaID)
        }
    }
}
