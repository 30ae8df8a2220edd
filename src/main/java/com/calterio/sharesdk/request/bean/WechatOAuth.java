/*
 * Gson fills these fields from the JSON token answer. The annotations map the snake_case names,
 * and openid needs none because its JSON name matches the field.
 */
package com.calterio.sharesdk.request.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's OAuth token answer.
 */
public class WechatOAuth {

    private String openid;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;

    public String getOpenid() {
        return openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
