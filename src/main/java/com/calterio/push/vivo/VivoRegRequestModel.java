/*
 * Request model that sends a vivo registration token to the notify/reg.php endpoint under the
 * shared domain, with push_open set to "1" when push is enabled on the device and "0" otherwise.
 */
package com.calterio.push.vivo;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class VivoRegRequestModel extends BaseUniRequestModel {
    private String token;
    private boolean isPushOpen;

    public VivoRegRequestModel(String token, boolean isPushOpen) {
        this.token = token;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public String getUrl() {
        return DomainUtil.URL + "notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("vivo_token", token);
        params.put("push_open", isPushOpen ? "1" : "0");
    }
}
