/*
 * Request for the trade conversion rate, copying the given filter map into its parameters.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class DataCentreTradeRateModelReq(private val filterParam: Map<String, String>?) : BaseUniRequestModel() {
    override fun getUrl(): String = CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_trade_converation_rate/v2"

    override fun setParams(map: MutableMap<String, String>?) {
        // A null filter or null map adds nothing, and matching keys take the filter's values.
        this.filterParam?.let { map?.putAll(it) }

    }
}
