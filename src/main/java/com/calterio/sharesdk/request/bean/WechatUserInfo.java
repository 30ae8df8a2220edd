/*
 * Gson reads nickname by its field name and maps headimgurl and unionid onto avatar and unionId; a
 * missing key leaves its field null.
 */
package com.calterio.sharesdk.request.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's sns/userinfo answer.
 */
public class WechatUserInfo {

    private String nickname;
    @SerializedName("headimgurl")
    private String avatar;
    @SerializedName("unionid")
    private String unionId;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUnionId() {
        return unionId;
    }
}
