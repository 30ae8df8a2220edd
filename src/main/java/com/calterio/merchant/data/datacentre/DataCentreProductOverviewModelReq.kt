/*
 * Builds the rank list request: the caller's filter map is copied into the parameters, then the
 * current shop's ota_id is added.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

import java.util.HashMap

/**
 * 获取产品数据概览
 */
class DataCentreProductOverviewModelReq(
    private val paramMap: HashMap<String, String>?,
) : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_rank_list/v1"
    }

    override fun setParams(params: MutableMap<String, String>?) {
        // Caller entries go in first so the later ota_id put wins; a caller-supplied ota_id is
        // replaced whenever a shop is current.
        paramMap?.apply {
            params?.putAll(this)
        }

        UserAuthManager.getCurrentShop()?.apply {
            params?.put("ota_id", this.otaID)
        }
    }
}
