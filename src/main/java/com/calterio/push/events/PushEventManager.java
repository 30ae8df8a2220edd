/*
 * Turns push lifecycle moments into analytics events. Each sending method copies its arguments
 * into a fresh HashMap keyed by PushEventCommon constants and hands it to
 * MfwEventFacade.sendEvent, together with an event code from PushEventCodeDeclaration and a
 * ClickTriggerModel. Shorter overloads fill in the shared pushTrigger, default result values, or
 * the title and mid read from a PushContentModel, then delegate to a fuller method. The Context
 * parameters are passed along, but no map is built from them; the one exception is the isPushOpen
 * lookup in the model-based arrival overload.
 */
package com.calterio.push.events;

import android.content.Context;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.push.PushContentModel;
import com.calterio.push.utils.PushUtils;

import java.util.HashMap;

public class PushEventManager {

    /**
     * Shared trigger for every call whose caller supplies none. It is built once when the class
     * initialises, so getOnlyUUID runs a single time and all such events carry this same object.
     */
    private static ClickTriggerModel pushTrigger = new ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(), null);

    /**
     * 推送到达(埋点)
     */
    public static void sendPushArrivedEvent(Context context, ClickTriggerModel clickTriggerModel, String title, String payload, String mid, @PushType String type, @PushChannel String channel, boolean isAuth) {
        HashMap<String, Object> param = new HashMap<>();
        // The title goes under the alert key, not the title key.
        param.put(PushEventCommon.alert, title);
        param.put(PushEventCommon.payload, payload);
        param.put(PushEventCommon.mid, mid);
        param.put(PushEventCommon.type, type);
        param.put(PushEventCommon.channel, channel);
        // auth is sent as the string "1" or "0". The PushContentModel overload supplies
        // PushUtils.isPushOpen here, so the value reflects the push-open state at the moment of
        // the call.
        param.put(PushEventCommon.auth, isAuth ? "1" : "0");
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_arrived, param, clickTriggerModel);
    }

    /**
     * 推送到达被丢弃(埋点)
     */
    public static void sendPushArrivedAbbandonenEvent(Context context, ClickTriggerModel clickTriggerModel, String title, String payload, String mid, @PushType String type, @PushChannel String channel) {
        // Builds the same map as the arrival event, but without the auth entry, and sends it under
        // the abandoned-arrival code.
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.alert, title);
        param.put(PushEventCommon.payload, payload);
        param.put(PushEventCommon.mid, mid);
        param.put(PushEventCommon.type, type);
        param.put(PushEventCommon.channel, channel);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_arrived_abandoned, param, clickTriggerModel);
    }

    /**
     * 推送打开
     */
    public static void sendPushClickEvent(Context context, String title, String payload, boolean success, String come_from) {
        // Maps the flag to the click value: true sends "ok" and false sends "cancel". The event
        // always uses the shared pushTrigger.
        sendMfwSdkPushEvent(context, pushTrigger, title, payload, success ? "ok" : "cancel", come_from);
    }

    /**
     * 推送点击统计
     */
    public static void sendMfwSdkPushEvent(Context context, ClickTriggerModel trigger, String title, String payload, String click, String come_from) {
        // The click value is not checked here. sendPushClickEvent only ever passes "ok" or
        // "cancel", but direct callers can pass any string.
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.alert, title);
        param.put(PushEventCommon.payload, payload);
        param.put(PushEventCommon.click, click);
        param.put(PushEventCommon.come_from, come_from);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_mfwsdk_push, param, trigger);
    }

    /**
     * 推送注册
     */
    public static void sendPushChannelOnbindEvent(@PushChannel String channel, boolean success, String result_code, String regId, String result_msg) {
        // Delegates with the shared pushTrigger. regId becomes the reg_id argument, which the full
        // overload stores under the token key.
        sendPushChannelOnbindEvent(pushTrigger, channel, regId, result_code, result_msg);
    }

    /**
     * 推送注册(埋点)
     */
    public static void sendPushChannelOnbindEvent(ClickTriggerModel clickTriggerModel, @PushChannel String channel, String reg_id, String result_code, String result_msg) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.channel, channel);
        // The registration id is stored under token, not under reg_id.
        param.put(PushEventCommon.token, reg_id);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_channel_onbind, param, clickTriggerModel);
    }

    /**
     * token 上报结果(埋点)
     */
    public static void sendPushTokenReportEvent(@PushChannel String channel, ClickTriggerModel clickTriggerModel, String token, int retry_times) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.channel, channel);
        param.put(PushEventCommon.token, token);
        // retry_times goes into the map as a boxed Integer, while the other values in this file
        // are strings.
        param.put(PushEventCommon.retry_times, retry_times);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_token_report, param, clickTriggerModel);
    }

    /**
     * 小米推送注册结果(埋点)
     */
    public static void sendPushOnbindXiaomiEvent(Context context, ClickTriggerModel clickTriggerModel, String regId, String result_code, String result_msg) {
        HashMap<String, Object> param = new HashMap<>();
        // Unlike the other vendor bind events, the Xiaomi event keys its id as reg_id.
        param.put(PushEventCommon.reg_id, regId);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_onbind_xiaomi, param, clickTriggerModel);

    }

    /**
     * 个推推送注册结果
     */
    public static void sendPushOnbindGetuiEvent(Context context, String regId) {
        // Reports a successful Getui registration: result code "0", message "success", and the
        // shared trigger. GeTuiPushChannel.initGetui calls the full overload directly instead,
        // with an empty cid, "-655000" and "init".
        sendPushOnbindGetuiEvent(context, pushTrigger, regId, "0", "success");
    }

    /**
     * 个推推送注册结果(埋点)
     */
    public static void sendPushOnbindGetuiEvent(Context context, ClickTriggerModel clickTriggerModel, String cid, String result_code, String result_msg) {
        HashMap<String, Object> param = new HashMap<>();
        // The Getui client id is stored under the token key.
        param.put(PushEventCommon.token, cid);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_onbind_getui, param, clickTriggerModel);
    }

    /**
     * 华为推送注册结果
     */
    public static void sendPushOnbindHuaweiEvent(Context context, String token) {
        // Sends the success defaults, result code "0" and message "success", with the shared
        // trigger.
        sendPushOnbindHuaweiEvent(context, pushTrigger, token, "0", "success");

    }

    /**
     * 华为推送注册结果(埋点)
     */
    public static void sendPushOnbindHuaweiEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.token, token);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_onbind_huawei, param, clickTriggerModel);
    }

    /**
     * 荣耀推送注册结果
     */
    public static void sendPushOnbindHonorEvent(Context context, String token) {
        // The Honor overload takes no Context, so the context argument is dropped here.
        sendPushOnbindHonorEvent(pushTrigger, token, "0", "success");
    }

    /**
     * 荣耀推送注册结果(埋点)
     */
    public static void sendPushOnbindHonorEvent(ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.token, token);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_onbind_honor, param, clickTriggerModel);
    }


    /**
     * Oppo推送注册结果(埋点)
     */
    public static void sendPushOnbindOppoEvent(Context context, ClickTriggerModel clickTriggerModel, String token, String result_code, String result_msg) {
        // Same token, code and message map as the Huawei and Honor events, sent under the Oppo
        // code.
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.token, token);
        param.put(PushEventCommon.result_code, result_code);
        param.put(PushEventCommon.result_msg, result_msg);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_onbind_oppo, param, clickTriggerModel);

    }

    /**
     * 推送到达
     */
    public static void sendPushArrivedEvent(Context context, @PushChannel String channel, String payload, @PushType String type, PushContentModel pushContentModel) {
        // Title and mid default to empty strings. A null model, such as the one
        // OperateIntentService passes when a pass-through payload is null, still produces an
        // arrival event with blank fields.
        String title = "";
        String mid = "";
        if (pushContentModel != null) {
            title = pushContentModel.getTitle();
            mid = pushContentModel.getMid();
        }
        // auth is taken from PushUtils.isPushOpen at the moment of this call.
        sendPushArrivedEvent(context, pushTrigger, title, payload, mid, type, channel, PushUtils.INSTANCE.isPushOpen(context));
    }

    /**
     * 推送到达被丢弃
     */
    public static void sendPushArrivedAbbandonenEvent(Context context, @PushChannel String channel, String payload, @PushType String type, PushContentModel pushContentModel) {
        // Uses the same empty-string defaults as the arrival overload, but no push-open state is
        // looked up.
        String title = "";
        String mid = "";
        if (pushContentModel != null) {
            title = pushContentModel.getTitle();
            mid = pushContentModel.getMid();
        }
        sendPushArrivedAbbandonenEvent(context, pushTrigger, title, payload, mid, type, channel);
    }

    /**
     * 推送打开
     */
    public static void sendPushClickEvent(Context context, PushContentModel pushContentModel, String payload, boolean isShow, @PushChannel String channel) {
        String title = "";
        String mid = "";
        if (pushContentModel != null) {
            title = pushContentModel.getTitle();
            mid = pushContentModel.getMid();
        }
        // Only the title is forwarded. The channel becomes come_from, and isShow selects "ok" or
        // "cancel" in the next overload.
        sendPushClickEvent(context, title, payload, isShow, channel);
    }

    /**
     * 装载消息体错误上报
     */
    public static void sendPushMsgParseErrorEvent(String payload, String errInfo, @PushChannel String channel) {
        // Passes a null context, which the full overload never reads, together with the shared
        // trigger.
        sendPushMsgParseErrorEvent(null, pushTrigger, payload, errInfo, channel);
    }

    /**
     * 装载消息体错误上报
     */
    public static void sendPushMsgParseErrorEvent(Context context, ClickTriggerModel clickTriggerModel, String content, String err_info, @PushChannel String channel) {
        HashMap<String, Object> param = new HashMap<>();
        // content carries the raw message text that failed to load, and err_info carries the
        // reason.
        param.put(PushEventCommon.content, content);
        param.put(PushEventCommon.err_info, err_info);
        param.put(PushEventCommon.channel, channel);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_parse_msg_error, param, clickTriggerModel);
    }

    /**
     * 检查推送到达
     */
    public static void sendCheckPushArrivedEvent(Context context, ClickTriggerModel clickTriggerModel, String payload, String click, String mid) {
        HashMap<String, Object> param = new HashMap<>();
        // The keys do not follow the parameter names here: the payload argument is stored under
        // alert, and the click argument is stored under payload.
        param.put(PushEventCommon.alert, payload);
        param.put(PushEventCommon.payload, click);
        param.put(PushEventCommon.mid, mid);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_check_push_arrived, param, clickTriggerModel);
    }


    /**
     * 推送测试结果上报
     */
    public static void sendPushTestEventArrived(Context context, ClickTriggerModel clickTriggerModel, String title,
                                                String mfw_trigger_id, String eventPageId, String channel) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.title, title);
        // mfw_trigger_id is stored under id, and eventPageId is stored under time.
        param.put(PushEventCommon.id, mfw_trigger_id);
        param.put(PushEventCommon.time, eventPageId);
        param.put(PushEventCommon.channel, channel);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_test_arrived, param, clickTriggerModel);
    }

    /**
     * Values for the error_code parameter of sendPushAlertEvent, sent as strings such as "2".
     */
    public static final String ALERT_TYPE_INFO_MISSING = "1";
    public static final String ALERT_TYPE_DUPLICATE = "2";
    public static final String ALERT_TYPE_TOO_MANY = "3";
    public static final String ALERT_TYPE_PASS_THROUGH_NOTI_ERROR = "4";
    public static final int PUSH_MAX_COUNT_FOR_ONE_DAY = 5;

    /**
     * Builds its map directly instead of delegating. Title and mid default to empty strings when
     * the model is null, the title goes under the title key rather than alert, and the shared
     * pushTrigger is always used.
     */
    public static void sendPushAlertEvent(@PushAlertType String error_code, @PushChannel String channel, String payload, PushContentModel pushContentModel) {
        String title = "";
        String mid = "";
        if (pushContentModel != null) {
            title = pushContentModel.getTitle();
            mid = pushContentModel.getMid();
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put(PushEventCommon.title, title);
        param.put(PushEventCommon.payload, payload);
        param.put(PushEventCommon.mid, mid);
        param.put(PushEventCommon.channel, channel);
        param.put(PushEventCommon.error_code, error_code);
        MfwEventFacade.sendEvent(PushEventCodeDeclaration.MFWClick_TravelGuide_EventCode_push_alert, param, pushTrigger);
    }

    /**
     * These marker annotations have no members and no declared retention, so by Java's default
     * they are kept in class files but are not visible to runtime reflection. They only label
     * which family of strings a parameter expects.
     */
    public @interface PushAlertType {

    }

    public @interface PushChannel {

    }

    public @interface PushType {

    }

}
