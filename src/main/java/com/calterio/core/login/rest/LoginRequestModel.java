/*
 * Builds the account and password login request with method code 2. It is the only class here that
 * extends UniRequestModel rather than BaseUniRequestModel. The credentials go as flat parameters,
 * encoded into _mfwencode, instead of inside jsondata. computeSecretParam then adds an
 * oauth_signature from SecurityTools over the sorted parameters.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.UniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.core.login.util.SecurityTools;
import com.calterio.melon.encrypt.MfwEncode;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LoginRequestModel extends UniRequestModel {

    private String account;
    private String password;
    private Map<String, String> extraParams;

    public LoginRequestModel(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("put_style", "default");
        params.put("after_style", "default");
        Map<String, String> params1 = new HashMap<>();
        params1.put("x_auth_username", account);
        params1.put("x_auth_password", password);
        params.put("_mfwencode", MfwEncode.getEncodeBase64String(params1));

        // Extra entries are applied last, so an extraParams key such as put_style replaces the
        // value set above.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.REST_URL + "app/user/login/";
    }

    /**
     * Returns the same string as getUrl, for callers that have no instance.
     */
    public static String getLoginUrlStatic() {
        return LoginDomainUtil.REST_URL + "app/user/login/";
    }

    @Override
    protected void computeSecretParam(TreeMap<String, String> sortedParams) {
        String sign = SecurityTools.getLoginOauthSignature(this, sortedParams);
        sortedParams.put("oauth_signature", sign);
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
}
