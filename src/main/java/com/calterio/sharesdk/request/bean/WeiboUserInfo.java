/*
 * Gson maps screen_name and avatar_large onto nickname and avatar; either getter returns null if
 * the answer lacks that key.
 */
package com.calterio.sharesdk.request.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Weibo's users/show answer.
 */
public class WeiboUserInfo {

    @SerializedName("screen_name")
    private String nickname;
    @SerializedName("avatar_large")
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
