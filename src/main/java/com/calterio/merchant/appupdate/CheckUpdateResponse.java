/*
 * Gson model of the update-check reply: whether a newer version exists, its version string and
 * download URL, and three optional notification settings for an image popup, a dialog and a red
 * dot.
 */
package com.calterio.merchant.appupdate;

import com.google.gson.annotations.SerializedName;

/**
 * 检测更新返回的模型结构
 */
public class CheckUpdateResponse {

    @SerializedName("has_new_version")
    public int hasNewVersion;//0 不需要更新，非0需要更新
    @SerializedName("newest_version")
    public String newestVersion;// 最新的版本号
    public String url;// 当需要更新时，返回下载地址
    @SerializedName("notify_img")
    public Notify notifyImg;// 当需要更新的时候，返回图片通知结构体,
    @SerializedName("notify_dialog")
    public Notify notifyDialog;// 弹窗通知
    @SerializedName("notify_red_dot")
    public Notify notifyRedDot;// 用于控制是否显示小红点

    public static class Notify {
        public static final String NOTIFY_ALWAYS = "always";
        public static final String NOTIFY_EVERYDAY = "everyday";
        public static final String NOTIFY_ONCE = "once";
        /**
         * Compared with the three constants above; in AppUpdateUtils, a value other than these
         * shows nothing.
         */
        public String when;// “always”:每次都弹 ,"everyday":每天弹一次,"once":只弹一次
        public String title;
        public String content;
        /**
         * Zero disables this notification and any other value enables it, as AppUpdateUtils
         * checks.
         */
        public int enable;
        @SerializedName("img_url")
        public String imgUrl;// 图片通知的图片地址
    }

}
