/*
 * Builds the quota list request from a type key, optional filters and the current shop's ota_id.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

// 获取指标列表
class DataCentreQuotaModelReq(
    val requestKey: String,
    val filterParam: Map<String, String>?
) : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_ota_quota_list/v1"
    }

    override fun setParams(params: MutableMap<String, String>?) {
        params?.put("type", requestKey)
        // Filters are added after type, so a filter named type replaces requestKey; ota_id is
        // written last and overrides any filter of that name.
        filterParam?.let { filterMap ->
            params?.putAll(filterMap)
        }
        UserAuthManager.getCurrentShop()?.apply {
            params?.put("ota_id", this.otaID)
        }
    }
}
