/*
 * Reads and writes launch-tracking and device-info values in the "mfwclick_pref"
 * shared-preferences store through SPUtil, so each getter/setter pair shares one key. When nothing
 * is stored, getters return "" for strings, 0 for numbers and false for the device-info flag.
 * markLaunchTime is the only method that reads before it writes: it builds a growing history
 * instead of replacing the value.
 */
package com.calterio.core.eventsdk;

import android.content.Context;

import com.calterio.core.io.sharedpreferences.SPUtil;

/**
 * 所有和SharedPrefs相关的逻辑
 * 统一获取 & 写入
 */

class EventPref {

    /**
     * These are key names for the store, but the methods below pass the same key text as literals,
     * so renaming a constant here changes nothing they read or write.
     */
    private static final String PRE_CHANNEL_ORIGIN = "channel_origin"; // 渠道来源信息
    private static final String PRE_SEND_DEVICEINFO_TEXT = "send_deviceinfo_text"; // deviceInfo 的具体内容
    private static final String PRE_LAST_LAUNCH = "last_launch"; // 上一次启动日期
    private static final String PRE_LAST_LAUNCH_TIME = "last_launch_time"; // 上一次启动时间
    private static final String PRE_LAST_LAUNCH_DAYS = "last_launch_days"; // 用户已经连续启动几天
    private static final String PRE_DAY_FIRST = "day_first"; // 用户首次打开date

    private static final String LAST_EXIT_TYPE = "last_exit_type"; // 退出方式

    private static final String PRE_SEND_DEVICEINFO = "send_deviceinfo"; // 是否已经上传device_info
    private static final String PRE_LAUNCH_GAP = "launch_gap"; // 启动间隔时差
    private static final String PRE_SEND_APPLICATION = "send_applicationinfo"; // 上次发送Application信息的时间戳

    static void setChannelOrigin(Context context, String str) {
        SPUtil.setStringPref(context, "mfwclick_pref", "channel_origin", str);
    }

    static String getChannelOrigin(Context context) {
        return SPUtil.getStringPref(context, "mfwclick_pref", "channel_origin", "");
    }

    // 已存入的 Device Info 内容
    static String getDeviceInfo(Context context) {
        return SPUtil.getStringPref(context, "mfwclick_pref", "send_deviceinfo_text", "");
    }

    static void setDeviceInfo(Context context, String str) {
        SPUtil.setStringPref(context, "mfwclick_pref", "send_deviceinfo_text", str);
    }

    static void setLastLaunchDate(Context context, String str) {
        SPUtil.setStringPref(context, "mfwclick_pref", "last_launch", str);
    }

    static String getLastLaunchDate(Context context) {
        return SPUtil.getStringPref(context, "mfwclick_pref", "last_launch", "");
    }

    /**
     * Appends the current Unix time in seconds after a ";" separator, so the stored text only
     * grows. Starting from "" and launching at 100 and then at 160 stores ";100" and then
     * ";100;160".
     */
    static void markLaunchTime(Context context) {
        long now = System.currentTimeMillis() / 1000;
        String str = SPUtil.getStringPref(context, "mfwclick_pref", "last_launch_time", "");
        String str2 = str + ";" + now;
        SPUtil.setStringPref(context, "mfwclick_pref", "last_launch_time", str2);
    }

    /**
     * Returns 0 until setLastLaunchDays has stored a count.
     */
    static int getLastLaunchDays(Context context) {
        return SPUtil.getIntPref(context, "mfwclick_pref", "last_launch_days", 0);
    }

    static void setLastLaunchDays(Context context, int i) {
        SPUtil.setIntPref(context, "mfwclick_pref", "last_launch_days", i);
    }

    static void setFirstDate(Context context, String str) {
        SPUtil.setStringPref(context, "mfwclick_pref", "day_first", str);
    }

    static String getFirstDate(Context context) {
        return SPUtil.getStringPref(context, "mfwclick_pref", "day_first", "");
    }

    /**
     * Stays false until something stores true under "send_deviceinfo"; this class has no setter
     * for that key.
     */
    static boolean isDeviceInfoSent(Context context) {
        return SPUtil.getBooleanPref(context, "mfwclick_pref", "send_deviceinfo", false);
    }

    static void setLaunchGap(Context context, long j) {
        SPUtil.setLongPref(context, "mfwclick_pref", "launch_gap", j);
    }

    static long getLaunchGap(Context context) {
        return SPUtil.getLongPref(context, "mfwclick_pref", "launch_gap", 0);
    }

    static void setSendApplicationInfoTimestamp(Context context, long j) {
        SPUtil.setLongPref(context, "mfwclick_pref", "send_applicationinfo", j);
    }

    /**
     * Returns 0 when no send time has been stored.
     */
    static long getSendApplicationInfoTimestamp(Context context) {
        return SPUtil.getLongPref(context, "mfwclick_pref", "send_applicationinfo", 0);
    }
}
