/*
 * Builds the trend chart request for one quota: type and key select the series, filters narrow it,
 * and the current shop's ota_id is appended.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

// 获取趋势图数据
class DataCentreQuotaTrendModelReq(
    private val requestKey: String,
    private val quotaKey: String,
    val filterParam: Map<String, String>?
) : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_ota_quota_trend/v1"
    }

    override fun setParams(params: MutableMap<String, String>?) {
        params?.put("type", requestKey)
        params?.put("key", quotaKey)
        // Filters go in after type and key, so a filter with either name overrides them; a filter
        // of key to x sends x instead of quotaKey.
        filterParam?.let { filterMap ->
            params?.putAll(filterMap)
        }
        // Written last, so the shop's ota_id always wins when a shop is current.
        UserAuthManager.getCurrentShop()?.apply {
            params?.put("ota_id", this.otaID)
        }
    }
}
