/*
 * Describes a request to the fixed user status endpoint under LoginDomainUtil.REST_URL that adds
 * no parameters. It does not override getMethod, so the base class's value applies.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class UserStatusRequestModel extends BaseUniRequestModel {

    private final String URL_USER_STATUS = LoginDomainUtil.REST_URL + "app/user/status/";

    @Override
    public String getUrl() {
        return URL_USER_STATUS;
    }

    @Override
    protected void setParams(Map<String, String> params) {
    }

}
