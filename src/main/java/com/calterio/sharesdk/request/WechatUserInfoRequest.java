/*
 * Adds nothing to UserInfoRequest, so the id goes out under the default key "openid".
 */
package com.calterio.sharesdk.request;

/**
 * WeChat's sns/userinfo request (access_token, openid).
 */
public class WechatUserInfoRequest extends UserInfoRequest {

    public WechatUserInfoRequest(String url, String accessToken, String openId) {
        super(url, accessToken, openId);
    }
}
