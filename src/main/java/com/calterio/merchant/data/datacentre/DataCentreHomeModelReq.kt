/*
 * Describes the home page request: the merchant domain plus a fixed path, sending only the current
 * shop's ota_id.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

// 获取首页数据
class DataCentreHomeModelReq : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_home_page/v1"
    }

    /**
     * With no current shop the map is left unchanged, so the request carries no ota_id.
     */
    override fun setParams(params: MutableMap<String, String>?) {
        UserAuthManager.getCurrentShop()?.apply {
            params?.put("ota_id", this.otaID)
        }
    }
}
