/*
 * Builds analytics events for the push module and hands them to MfwEventFacade. Each public sender
 * fills an ArrayList of EventItemModel key/value pairs, with keys taken from PushEventKey. It then
 * passes the list, a fixed event code and the caller's ClickTriggerModel to sendEvent, which
 * forwards the code, items and trigger to the facade. Boolean arguments are encoded as the strings
 * "1" and "0" before they go in. The class keeps no state, so the static methods can be called in
 * any order.
 */
package com.calterio.push.events;

import android.content.Context;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.EventItemModel;
import com.calterio.core.eventsdk.MfwEventFacade;

import java.util.ArrayList;

public class PushEventController {
    /**
     * Every event in this class leaves through here. The Context argument is accepted but not
     * passed on, so only the event code, the item list and the trigger reach
     * MfwEventFacade.sendEvent.
     */
    public static void sendEvent(Context context, String eventCode, ArrayList<EventItemModel> eventItemModels, ClickTriggerModel clickTriggerModel) {
        MfwEventFacade.sendEvent(eventCode, eventItemModels, clickTriggerModel);
    }


    /*
     * item_key : 定义见 PushEventKey
     * */

    public static void sendMfwSdkPushEvent(Context context, ClickTriggerModel clickTriggerModel, String alert, String payload, String click, String come_from) {

        // Items are added in the order alert, payload, click, come_from and sent under the event
        // code "mfwsdk_push". Each argument is stored as given, with no null or empty check here.
        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.alert, alert));
        eventItemModels.add(new EventItemModel(PushEventKey.payload, payload));
        eventItemModels.add(new EventItemModel(PushEventKey.click, click));
        eventItemModels.add(new EventItemModel(PushEventKey.come_from, come_from));

        sendEvent(context, "mfwsdk_push", eventItemModels, clickTriggerModel);
    }

    /**
     * Reports a push arrival under "push_arrived" with six items. The isSystemAuthorization flag
     * is the only argument converted, and it becomes the auth item.
     */
    public static void sendPushArrivedEvent(Context context, ClickTriggerModel clickTriggerModel, String alert, String payload, String mid, String type, String channel, boolean isSystemAuthorization) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.alert, alert));
        eventItemModels.add(new EventItemModel(PushEventKey.payload, payload));
        eventItemModels.add(new EventItemModel(PushEventKey.mid, mid));
        eventItemModels.add(new EventItemModel(PushEventKey.type, type));
        eventItemModels.add(new EventItemModel(PushEventKey.channel, channel));
        // For example, isSystemAuthorization true yields auth = "1" and false yields auth = "0".
        eventItemModels.add(new EventItemModel(PushEventKey.auth, isSystemAuthorization ? "1" : "0"));

        sendEvent(context, "push_arrived", eventItemModels, clickTriggerModel);
    }

    public static void sendPushTokenReportEvent(Context context, ClickTriggerModel clickTriggerModel, String token, int retry_times) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        // retry_times goes in as a number, not converted to a string the way the boolean flags are
        // elsewhere in this class.
        eventItemModels.add(new EventItemModel(PushEventKey.retry_times, retry_times));

        sendEvent(context, "push_token_report", eventItemModels, clickTriggerModel);
    }

    /**
     * The six bind events from here on share one shape: token, result_code and result_msg. They
     * differ in event code (push_onbind_huawei, _meizu, _getui, _jpush, _xiaomi, _oppo) and in the
     * Xiaomi variant's token key.
     */
    public static void sendPushOnbindHuaweiEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_huawei", eventItemModels, clickTriggerModel);
    }

    public static void sendPushOnbindMeizuEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_meizu", eventItemModels, clickTriggerModel);
    }

    public static void sendPushOnbindGetuiEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_getui", eventItemModels, clickTriggerModel);
    }

    public static void sendPushOnbindJPushEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_jpush", eventItemModels, clickTriggerModel);
    }

    public static void sendPushOnbindXiaomiEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        // Unlike the other bind events, the token here is filed under the reg_id key, so the
        // push_onbind_xiaomi payload carries reg_id and no token item.
        eventItemModels.add(new EventItemModel(PushEventKey.reg_id, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_xiaomi", eventItemModels, clickTriggerModel);
    }

    public static void sendPushOnbindOppoEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {

        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.token, token));
        eventItemModels.add(new EventItemModel(PushEventKey.result_code, result_code));
        eventItemModels.add(new EventItemModel(PushEventKey.result_msg, result_msg));

        sendEvent(context, "push_onbind_oppo", eventItemModels, clickTriggerModel);
    }



    // 设备推送开关行为埋点
    public static void sendDevicePushOpenRecommend(Context context, ClickTriggerModel clickTriggerModel, String source, boolean isClick, boolean isOpen) {
        // Records a push-permission prompt under "push_open_recommend". source is stored as given,
        // click comes from isClick and state from isOpen, each as "1" or "0". For example, a click
        // that leaves push off gives click = "1" and state = "0".
        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        eventItemModels.add(new EventItemModel(PushEventKey.source, source));
        eventItemModels.add(new EventItemModel(PushEventKey.click, isClick ? "1" : "0"));
        eventItemModels.add(new EventItemModel(PushEventKey.state, isOpen ? "1" : "0"));

        sendEvent(context, "push_open_recommend", eventItemModels, clickTriggerModel);
    }

    public static void sendDevicePushStatus(Context context, ClickTriggerModel clickTriggerModel, String status) {
        ArrayList<EventItemModel> eventItemModels = new ArrayList<>();
        // The key here is PushEventKey.push_none, whose value is "none", so the event carries one
        // item named none that holds the status string. For status "x" the payload is none = "x".
        eventItemModels.add(new EventItemModel(PushEventKey.push_none, status));
        sendEvent(context, "device_push_status", eventItemModels, clickTriggerModel);
    }

}
