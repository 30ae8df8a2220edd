package com.calterio.sharesdk.request.bean;

import com.google.gson.annotations.SerializedName;

/**
 * QQ's get_user_info answer: the 100px avatar may be empty, the 40px one is always given.
 */
public class UserInfoBean {

    private String nickname;
    @SerializedName("figureurl_qq_2")
    private String avatar;
    @SerializedName("figureurl_qq_1")
    private String defaultAvatar;

    public String getNickname() {
        return nickname;
    }

    /**
     * May be empty; getDefaultAvatar is the fallback.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getDefaultAvatar() {
        return defaultAvatar;
    }
}
