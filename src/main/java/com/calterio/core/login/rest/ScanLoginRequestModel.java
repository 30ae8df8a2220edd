/*
 * Builds the scan login request: method code 1 to a versioned path under
 * LoginDomainUtil.DOMAIN_MAPI. It sends the token, after_style and flag as flat parameters.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class ScanLoginRequestModel extends BaseUniRequestModel {

    private String token;
    private int flag;

    public ScanLoginRequestModel(String token, int flag){
        this.token = token;
        this.flag = flag;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.DOMAIN_MAPI + "user/login/scan_login/v1";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("after_style", "default");
        params.put("token", token);
        // The int is sent as its decimal string, so 1 becomes "1".
        params.put("flag", String.valueOf(flag));
    }
}
