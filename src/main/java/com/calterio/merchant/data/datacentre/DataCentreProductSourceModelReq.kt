/*
 * Builds the flow source detail request, whose parameters are exactly the caller's map; unlike the
 * sibling requests it adds no ota_id.
 */
package com.calterio.merchant.data.datacentre

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

/**
 * 流量来源详情
 */
class DataCentreProductSourceModelReq(
    private val paramMap: Map<String, String>?
) : BaseUniRequestModel() {
    override fun getUrl(): String {
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "data_center/get_flow_source/v1"
    }

    /**
     * A null paramMap or null params leaves no parameters added.
     */
    override fun setParams(params: MutableMap<String, String>?) {
        paramMap?.apply {
            params?.putAll(this)
        }
    }
}
