/*
 * Builds the operator login request: method code 1 to a versioned path under
 * LoginDomainUtil.DOMAIN_MAPI. It sends the caller's token and after_style as flat parameters
 * rather than as jsondata.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class OPLoginRequestModel extends BaseUniRequestModel {

    private String token;

    public OPLoginRequestModel(String token) {
        this.token = token;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.DOMAIN_MAPI + "user/login/operator_login/v1";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("after_style", "default");
        params.put("token", token);
    }
}
