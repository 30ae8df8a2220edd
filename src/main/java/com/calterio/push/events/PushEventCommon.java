/*
 * Holds the parameter-map keys that PushEventManager uses when it fills each event's HashMap. One
 * key can serve several events; for example, token carries a bind token, a Getui cid or a reported
 * token, depending on the event.
 */
package com.calterio.push.events;

public class PushEventCommon {

    /**
     * Only the Xiaomi bind event uses reg_id. The other bind events, including the generic channel
     * bind, store their identifier under token.
     */
    public static final String reg_id = "reg_id";
    public static final String title = "title";
    public static final String payload = "payload";
    public static final String mid = "mid";
    public static final String type = "type";
    public static final String channel = "channel";
    /**
     * Arrival and click events store the message title under this key. The title key above is used
     * only by the test-arrival and alert events.
     */
    public static final String alert = "alert";
    public static final String click = "click";
    public static final String auth = "auth";
    public static final String result_code = "result_code";
    public static final String result_msg = "result_msg";
    public static final String name = "name";
    public static final String token = "token";
    public static final String retry_times = "retry_times";
    public static final String content = "content";
    public static final String err_info = "err_info";
    public static final String come_from = "come_from";
    public static final String error_code = "error_code";
    public static final String id = "id";
    public static final String time = "time";
}
