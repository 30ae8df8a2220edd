/*
 * Describes the update-check request: it builds the check URL on the global system API domain and
 * sends the device's ABI filters and supported ABIs as parameters.
 */
package com.calterio.merchant.appupdate;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.merchant.common.AppCommon;

import java.util.Map;

public class CheckUpdateRequestModel extends BaseUniRequestModel {
    @Override
    public String getUrl() {
        return DomainUtil.MAPI_SYSTEM_GLOBAL + "update/check_update/v1";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("abi_filters", AppCommon.INSTANCE.getAbiFilters());
        params.put("abi_supports", AppCommon.INSTANCE.getAbiSupports());
    }
}
