/*
 * Describes a request with method code 0 for the fixed captcha endpoint under
 * LoginDomainUtil.REST_URL. setParams adds nothing, and the public item field is not assigned
 * here.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.merchant.data.login.CaptchaModelRes;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class CaptchaRequestModel extends BaseUniRequestModel {

    private final String URL_CAPTCHA = LoginDomainUtil.REST_URL + "app/user/verify/captcha/";

    public CaptchaModelRes item;

    public CaptchaRequestModel() {
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return URL_CAPTCHA;
    }

    @Override
    protected void setParams(Map<String, String> params) {
    }
}
