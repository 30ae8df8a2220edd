/*
 * Holds the string constants that PushEventController uses as item keys when building push
 * analytics events. Each constant's value equals its own name, except push_none, whose value is
 * "none".
 */
package com.calterio.push.events;

public class PushEventKey {

    //推送
    public static final String alert = "alert";
    public static final String payload = "payload";
    public static final String token = "token";
    /**
     * In PushEventController, reg_id is used only by the Xiaomi bind event.
     */
    public static final String reg_id = "reg_id";
    public static final String mid = "mid";
    public static final String type = "type";
    public static final String channel = "channel";
    public static final String click = "click";
    public static final String auth = "auth";
    public static final String retry_times = "retry_times";
    public static final String come_from = "come_from";

    //厂商回调结果
    public static final String result_code = "result_code";
    public static final String result_msg = "result_msg";

    //通知权限行为埋点
    public static final String push_none = "none";

    public static final String source = "source";
    public static final String state = "state";
}
