/*
 * Builds a third-party login request: method code 2 to the same login path LoginRequestModel uses,
 * but with put_style connect. The constructor stores seven strings. setParams copies each one
 * unchanged into the update map of a jsondata parameter under a snake-case key. getAppKey exposes
 * the key to callers.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.HashMap;
import java.util.Map;

public class Login3rdRequestModel extends BaseUniRequestModel {

    private final String URL_LOGIN = LoginDomainUtil.REST_URL + "app/user/login/";

    private String appKey;
    private String appId;
    private String openId;
    private String unionId;
    private String accessToken;
    private String refreshToken;
    /**
     * Held as a String and sent exactly as passed, with no parsing or range check.
     */
    private String expiresIn;

    public Login3rdRequestModel(String appKey,
                                String appId,
                                String openId,
                                String unionId,
                                String accessToken,
                                String refreshToken,
                                String expiresIn) {
        this.appKey = appKey;
        this.appId = appId;
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return URL_LOGIN;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        // Null fields are still put into the map. Whether they appear in the output depends on how
        // generateJsonParam serializes them.
        params.put("jsondata", generateJsonParam(new JsonClosure<Map<String, Object>>() {
            @Override
            public void run(Map<String, Object> json) {
                json.put("put_style", "connect");
                json.put("after_style", "default");
                Map<String, Object> update = new HashMap<>();
                update.put("app_key", appKey);
                update.put("app_id", appId);
                update.put("open_id", openId);
                update.put("union_id", unionId);
                update.put("access_token", accessToken);
                update.put("refresh_token", refreshToken);
                update.put("expires_in", expiresIn);
                json.put("update", update);
            }
        }));
    }

}
