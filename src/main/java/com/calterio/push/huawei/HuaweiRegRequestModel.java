/*
 * Registration request that sends a Huawei push token and the push-enabled state to notify/reg.php
 * under DomainUtil.URL, in the same shape as the Honor request but keyed as huawei_token.
 */
package com.calterio.push.huawei;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class HuaweiRegRequestModel extends BaseUniRequestModel {

    private String token;
    private boolean isPushOpen;

    public HuaweiRegRequestModel(String token,boolean isPushOpen){
        this.token = token;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DomainUtil.URL + "notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> map) {
        map.put("huawei_token", token);
        // push_open is sent as "1" when enabled, otherwise "0".
        map.put("push_open", isPushOpen ? "1" : "0");
    }
}
