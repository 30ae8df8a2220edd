/*
 * Request model whose endpoint joins the merchant app domain with a fixed workbench info path and
 * which sends no parameters.
 */
package com.calterio.merchant.data.home

import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel

class HomeModelReq : BaseUniRequestModel() {
    override fun getUrl(): String {

        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + "workbench/get_info/v1"

    }

    /**
     * Adds nothing to the map, including when it is null.
     */
    override fun setParams(params: MutableMap<String, String>?) {
    }


}
