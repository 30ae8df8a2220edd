/*
 * Builds the server request that binds an Oppo push token to the user. It posts to notify/reg.php
 * under DomainUtil.URL, with the token and a notification-enabled flag filled in by setParams.
 */
package com.calterio.push.oppo;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class OppoRegRequestModel extends BaseUniRequestModel {
    private String token;
    private boolean isPushOpen;

    public OppoRegRequestModel(String token, boolean isPushOpen) {
        this.token = token;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public String getUrl() {
        return DomainUtil.URL + "notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        // A null token is stored as is, because the value goes into the map unchanged.
        params.put("oppo_token", token);
        // The boolean is encoded as "1" when notifications are on and "0" when they are off.
        params.put("push_open", this.isPushOpen ? "1" : "0");
    }
}
