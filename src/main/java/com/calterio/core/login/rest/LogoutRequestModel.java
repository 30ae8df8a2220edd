/*
 * Sends a logout request with method code 1 to logout.php under LoginDomainUtil.URL_PUBLIC and
 * adds no parameters of its own.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class LogoutRequestModel extends BaseUniRequestModel {

    public static final String CATEGORY = "logout.php";

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.URL_PUBLIC + CATEGORY;
    }

    @Override
    protected void setParams(Map<String, String> params) {

    }

}
