/*
 * Same as UserInfoRequest except that getUserIdKey returns "uid", so the id is sent under that
 * key.
 */
package com.calterio.sharesdk.request;

/**
 * Weibo's users/show request (access_token, uid).
 */
public class WeiboUserInfoRequest extends UserInfoRequest {

    public WeiboUserInfoRequest(String url, String accessToken, String uid) {
        super(url, accessToken, uid);
    }

    @Override
    protected String getUserIdKey() {
        return "uid";
    }
}
