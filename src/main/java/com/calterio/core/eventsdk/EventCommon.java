/*
 * Process-wide static state that the event SDK reads and writes from many places: device ids,
 * debug flags, the shared device info object, the top page and the pages before it, launch source
 * data, location, and per-launch success and failure counters.
 */
package com.calterio.core.eventsdk;

import android.location.Location;
import android.text.TextUtils;

public final class EventCommon {
    public static String androidOAID;
    static String androidAAID;
    static String androidVAID;
    static boolean DEBUG = false;
    static boolean DEBUG_DATA = false;
    static boolean DEBUG_SERVER_ENABLE = false;
    // 终端
    static final String DEVICE_TYPE = "android";
    static final String CONNECT_KEY = "d41d8cd98f00b204e9800998ecf8427e";
    // 数盟统计ID（匿名设备号）
    static String shumengDID;

    static final String LAUNCH_SOURCE_PARAMS_KEY = "launch_source_params_key";
    static final String LAUNCH_SOURCE_PARAMS_NAME = "launch_source_params_name";
    // 用户设备信息
    static EventDeviceInfo DeviceInfo = new EventDeviceInfo();
    // 记录最顶层页面名字
    static String topPageName;
    // 记录最顶层页面uri
    static String topPageUri;
    // 记录最顶层页面上个页面名称
    static String topPageParentName;
    // 记录最顶层页面上个页面uri
    static String topPageParentUri;
    // 记录最顶层页面前一个页面的名字
    static String topPageReferName;
    // 记录最顶层页面前一个页面的uri
    static String topPageRefer;

    static Location location;// 地理位置
    static String launchSource; // app顶层页面激活来源
    static String launchSourceData;
    static String launchSourceHistoryList;
    static String openUrl;
    static String whereFrom;
    static String webUuid;

    // 一次启动事件成功次数统计
    static int EventSuccessCountByLaunch = 0;
    // 一次启动事件失败次数统计
    static int EventFailureCountByLaunch = 0;

    /**
     * Debug mode is on when the DEBUG flag is set, when no package name is known yet, or when the
     * package name ends with ".dailybuild".
     */
    static boolean isDebug() {
        return DEBUG
                || TextUtils.isEmpty(DeviceInfo.getPackageName())
                || DeviceInfo.getPackageName().endsWith(".dailybuild");
    }

    /**
     * Both setters do nothing if DeviceInfo has been set to null, which can happen because the
     * field is not final.
     */
    public static void setAndroidId(String androidId) {
        if (DeviceInfo != null) {
            DeviceInfo.setAndroidId(androidId);
        }
    }

    public static void setOpenUuid(String openUuid) {
        if (DeviceInfo != null) {
            DeviceInfo.setOpenUuid(openUuid);
        }
    }
}
