package com.calterio.core.login.model;

/**
 * A third-party account (an app key of the platform and its OAuth grant) to log in with or to bind
 * (PhoneItemRequestModel, BindConnectRequestModel).
 */
public class UniLogin3rdAccountModelItem {
    /**
     * Only getters: the fields are never changed here, so values come in through reflection or
     * stay at their defaults (null, 0, false).
     */
    private String appKey;
    private String appId;
    private String openId;
    private String unionId;
    private String accessToken;
    private String refreshToken;
    private long expires;
    private boolean skip;
    private boolean force;

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpires() {
        return expires;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isForce() {
        return force;
    }
}
