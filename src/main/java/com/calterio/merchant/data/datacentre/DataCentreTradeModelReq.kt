/*
 * Request for the trade page; it takes no input and sends only the current shop's id.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

class DataCentreTradeModelReq : BaseUniRequestModel() {
    override fun getUrl(): String = CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_trade_page/v1"

    override fun setParams(map: MutableMap<String, String>?) {
        // With no current shop or a null map, nothing is added.
        UserAuthManager.getCurrentShop()?.apply { map?.put("ota_id", otaID) }
    }
}
