/*
 * Base request for a logged-in user's profile. The URL comes from the caller. setParams adds the
 * access token, plus the user id under the key from getUserIdKey, which subclasses may override.
 * The constructor's openId is stored as userId.
 */
package com.calterio.sharesdk.request;

import com.calterio.melon.http.MBaseRequestModel;

import java.util.Map;

/**
 * GET of a platform's user profile with the token and user id from its login.
 */
public class UserInfoRequest extends MBaseRequestModel {

    private String url;
    private String accessToken;
    private String userId;

    public UserInfoRequest(String url, String accessToken, String openId) {
        this.url = url;
        this.accessToken = accessToken;
        this.userId = openId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected String getUserIdKey() {
        return "openid";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("access_token", accessToken);
        params.put(getUserIdKey(), userId);
    }
}
