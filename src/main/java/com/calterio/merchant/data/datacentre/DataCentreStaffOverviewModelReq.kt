/*
 * Request for the staff performance list, sent to a fixed path under the merchant app domain with
 * the given key and, when present, the current shop id.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.merchant.userauth.UserAuthManager

class DataCentreStaffOverviewModelReq(private val key: String) : BaseUniRequestModel() {
    override fun getUrl(): String = CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_performance_list/v1"

    override fun setParams(map: MutableMap<String, String>?) {
        map?.put("key", key)
        UserAuthManager.getCurrentShop()?.apply { map?.put("ota_id", otaID) }
    }
}
