/*
 * Request for the trade overview, optionally narrowed to one business line.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class DataCentreTradeOverviewModelReq(val businessLine:String) : BaseUniRequestModel() {
    override fun getUrl(): String = CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_trade_overview/v1"

    override fun setParams(params: MutableMap<String, String>) {
        // An empty or whitespace-only business line sends no business_line parameter at all.
        if (businessLine.isNotBlank()) {
            params["business_line"] = businessLine
        }
    }
}
