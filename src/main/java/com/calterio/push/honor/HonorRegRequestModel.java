/*
 * Registration request that sends a Honor push token and the push-enabled state to notify/reg.php
 * under the DomainUtil.URL base.
 */
package com.calterio.push.honor;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class HonorRegRequestModel extends BaseUniRequestModel {

    private String token;
    private boolean isPushOpen;

    public HonorRegRequestModel(String token,boolean isPushOpen){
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
        // The token is put as given, and push_open is encoded as "1" when enabled, otherwise "0".
        map.put("honor_token", token);
        map.put("push_open", isPushOpen ? "1" : "0");
    }
}
