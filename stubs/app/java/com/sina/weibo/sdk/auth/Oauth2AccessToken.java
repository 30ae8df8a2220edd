/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. See WbSdk.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;

    /** From the Weibo app's answer: uid, access_token, expires_in (seconds from now). */
    public Oauth2AccessToken(Bundle values) {
        uid = values.getString("uid");
        token = values.getString("access_token");
        expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
