/*
 * Builds analytics payloads for IM screens, message delivery and polling, and hands them to
 * MfwEventFacade.sendEvent. Every method except sendEvent builds a new ArrayList of EventItemModel
 * key/value pairs and sends it under a fixed action code, together with the caller's
 * ClickTriggerModel. Methods that take a Context route through sendEvent, which drops the Context;
 * the ones without a Context call the facade directly. No state is kept between calls, so the
 * methods can be called in any order. Screen events build a dotted pos_id from a fixed prefix plus
 * optional segments.
 */
package com.calterio.im.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.EventItemModel;
import com.calterio.core.eventsdk.MfwEventFacade;

import java.util.ArrayList;

public class ClickEventController {

    /**
     * Passes only the action code, the item list and the trigger to the facade, so the context
     * argument has no effect on what is sent.
     */
    public static void sendEvent(Context context, String actionCode, ArrayList<EventItemModel> eventItemModels, ClickTriggerModel triggerModel) {
        MfwEventFacade.sendEvent(actionCode, eventItemModels, triggerModel);
    }

    /**
     * 商家im列表页点击埋点
     *
     * @param context
     * @param moduleName
     * @param posName
     * @param clickName
     * @param itemName
     * @param itemSource
     * @param triggerModel
     */
    public static void sendImChatListClickEvent(Context context
            , String moduleName, String posName, String clickName, String itemName, String itemSource
            , ClickTriggerModel triggerModel) {
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        // The pos_id is "businessapp.im" plus each non-empty segment; TextUtils.isEmpty treats
        // null as empty. For example, posName "list" with clickName "tab" gives
        // "businessapp.im.list.tab", while posName "list" with a null clickName gives
        // "businessapp.im.list".
        StringBuilder posId = new StringBuilder();
        posId.append("businessapp");
        posId.append(".im");
        if (!TextUtils.isEmpty(posName)) {
            posId.append(".");
            posId.append(posName);
        }
        if (!TextUtils.isEmpty(clickName)) {
            posId.append(".");
            posId.append(clickName);
        }
        // All four items are added even when their value is null or empty; only the pos_id
        // segments are filtered.
        itemModels.add(new EventItemModel("pos_id", posId.toString())); //必填
        itemModels.add(new EventItemModel("module_name", moduleName));//必填
        itemModels.add(new EventItemModel("item_name", itemName));//必填
        itemModels.add(new EventItemModel("item_source", itemSource));//必填
        sendEvent(context, "click_businessapp_sales_im_index", itemModels, triggerModel);
    }

    /**
     * 用于im搜索点击事件
     *
     * @param context
     * @param moduleName
     * @param posName
     * @param clickName
     * @param itemName
     * @param itemSource
     * @param keyword
     * @param itemUri
     * @param triggerModel
     */
    public static void sendImSearchClickEvent(Context context, String moduleName, String posName, String clickName, String itemName, String itemSource, String keyword
            , String itemUri, ClickTriggerModel triggerModel) {
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        // Same segment rule as the list event, but with the prefix "businessapp.search": posName
        // "result" and clickName "item" give "businessapp.search.result.item", and both empty give
        // "businessapp.search".
        StringBuilder posId = new StringBuilder();
        posId.append("businessapp"); //固定名称
        posId.append(".search"); //固定名称
        if (!TextUtils.isEmpty(posName)) {
            posId.append(".");
            posId.append(posName);
        }
        if (!TextUtils.isEmpty(clickName)) {
            posId.append(".");
            posId.append(clickName);
        }
        itemModels.add(new EventItemModel("pos_id", posId.toString())); //必填
        itemModels.add(new EventItemModel("module_name", moduleName));//必填
        itemModels.add(new EventItemModel("item_name", itemName));//必填
        itemModels.add(new EventItemModel("item_source", itemSource));//必填
        itemModels.add(new EventItemModel("keyword", keyword));//必填
        // item_uri is added like the other items, whatever its value.
        itemModels.add(new EventItemModel("item_uri", itemUri));
        sendEvent(context, "click_businessapp_search", itemModels, triggerModel);
    }

    /**
     * 用于im4.0 消息客服端发送Event
     *
     * @param context
     * @param receiveUid
     * @param sendUid
     * @param msgId
     * @param msgType
     * @param type
     * @param typeInfo
     * @param configInfo
     * @param cTime
     * @param errCode
     * @param triggerModel
     */
    public static void sendImMessageSendEvent(Context context, String receiveUid, String sendUid, String msgId, String msgType, String type, String typeInfo, String configInfo, long cTime, String errCode
            , ClickTriggerModel triggerModel) {
        // The caller supplies c_time, and r_time is read from the clock when the payload is built.
        // A delayed call therefore widens the gap between the two stamps.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("receive_uid", receiveUid)); //必填
        itemModels.add(new EventItemModel("send_uid", sendUid));//必填
        itemModels.add(new EventItemModel("msg_id", msgId));//必填
        itemModels.add(new EventItemModel("msg_type", msgType));//必填
        itemModels.add(new EventItemModel("type", type));//必填
        itemModels.add(new EventItemModel("type_info", typeInfo));//必填
        itemModels.add(new EventItemModel("config_info", configInfo));//必填
        // Long.valueOf keeps the item value a boxed Long, not text, unlike sendMessageTakeTime,
        // which stores its times as strings.
        itemModels.add(new EventItemModel("c_time", Long.valueOf(cTime)));//必填
        // platform is a fixed literal on both the send and the receive events.
        itemModels.add(new EventItemModel("platform", "商家APP"));//必填
        itemModels.add(new EventItemModel("err_code", errCode));//必填
        itemModels.add(new EventItemModel("r_time", Long.valueOf(System.currentTimeMillis())));//必填
        sendEvent(context, "im_message_send", itemModels, triggerModel);
    }

    /**
     * 用于im4.0 消息客服端接收Event
     *
     * @param context
     * @param rUid
     * @param sUid
     * @param msgId
     * @param msgType
     * @param type
     * @param typeInfo
     * @param configInfo
     * @param triggerModel
     */
    public static void sendImMessageReceived(Context context, String rUid, String sUid, String msgId, int msgType, int type, String typeInfo, String configInfo
            , ClickTriggerModel triggerModel) {
        // Unlike the send event, c_time here is the current clock time at the call, and there is
        // no r_time or err_code item.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("receive_uid", rUid)); //必填
        itemModels.add(new EventItemModel("send_uid", sUid));//必填
        itemModels.add(new EventItemModel("msg_id", msgId));//必填
        // msgType and type arrive as ints here and are boxed to Integer, while the send event
        // takes the same keys as Strings.
        itemModels.add(new EventItemModel("msg_type", Integer.valueOf(msgType)));//必填
        itemModels.add(new EventItemModel("type", Integer.valueOf(type)));//必填
        itemModels.add(new EventItemModel("type_info", typeInfo));//必填
        itemModels.add(new EventItemModel("config_info", configInfo));//必填
        itemModels.add(new EventItemModel("c_time", Long.valueOf(System.currentTimeMillis())));//必填
        itemModels.add(new EventItemModel("platform", "商家APP"));//必填
        sendEvent(context, "im_message_received", itemModels, triggerModel);
    }

    /**
     * 消息发送耗时埋点
     *
     * @param sendTime
     * @param receiveTime
     * @param takeTime
     * @param triggerModel
     */
    public static void sendMessageTakeTime(long sendTime, long receiveTime, long takeTime, ClickTriggerModel triggerModel) {
        // takeTime is taken from the caller, not computed from the two timestamps, so the three
        // values are sent as given. Each long becomes its decimal string, for example 1500 becomes
        // "1500". The keys are send_time, receiveTime and time, exactly as written.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("send_time", String.valueOf(sendTime)));
        itemModels.add(new EventItemModel("receiveTime", String.valueOf(receiveTime)));
        itemModels.add(new EventItemModel("time", String.valueOf(takeTime)));
        MfwEventFacade.sendEvent("im_message_takes_time", itemModels, triggerModel);
    }

    /**
     * 消息发送失败埋点
     *
     * @param msgType
     * @param failureReason
     * @param triggerModel
     */
    public static void sendMessageFail(String msgType, String failureReason, ClickTriggerModel triggerModel) {
        // Sends only the message type and failure reason, directly through the facade, without
        // going through sendEvent.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("msg_type", msgType));
        itemModels.add(new EventItemModel("failure_reason", failureReason));
        MfwEventFacade.sendEvent("im_message_send_failure", itemModels, triggerModel);
    }

    /**
     * 消息重发埋点
     *
     * @param msgType
     * @param triggerModel
     */
    public static void sendMessageResend(String msgType, ClickTriggerModel triggerModel) {
        // A single msg_type item is the whole payload of the resend event.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("msg_type", msgType));
        MfwEventFacade.sendEvent("im_message_resend", itemModels, triggerModel);
    }

    /**
     * 发送服务端错误事件
     *
     * @param context
     * @param triggerModel
     * @param errCode
     * @param time
     */
    public static void sendPollingErrorEvent(Context context, ClickTriggerModel triggerModel, String errCode, String time) {
        // errCode and time are forwarded as strings, under the keys code and interval, without any
        // parsing.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("code", errCode));
        itemModels.add(new EventItemModel("interval", time));
        sendEvent(context, "polling_server_error", itemModels, triggerModel);
    }

    /**
     * 发送server出错，返回interval暂停事件
     *
     * @param context
     * @param triggerModel
     * @param time
     */
    public static void sendPollingPauseEvent(Context context, ClickTriggerModel triggerModel, String time) {
        // The pause event carries only the interval string, under the same interval key as the
        // error event.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("interval", time));
        sendEvent(context, "polling_server_error_pause", itemModels, triggerModel);

    }


    /**
     * 发送接收消息事件
     *
     * @param context
     * @param triggerModel
     * @param ext
     */
    public static void sendPollingReceiveEvent(Context context, ClickTriggerModel triggerModel, String ext) {
        // The caller's ext string goes into the payload as the value of the event key.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        itemModels.add(new EventItemModel("event", ext));
        sendEvent(context, "polling_recv_msg", itemModels, triggerModel);
    }


    /**
     * im页点击拉起 click
     *
     * @param context
     * @param moduleName  模块名称
     * @param posId       坑位id  businessapp.im.{{posId}}
     * @param clickName   点击项名称
     * @param itemName    坑位名称(点击的坑位时)
     * @param itemSource  点击项来源  默认im
     * @param keyword     搜索词(搜索页关键词)
     * @param itemId      	商品id
     * @param itemType    	商品类型 如商品帖、商品合集
     * @param itemUri       	商品跳转
     * @param showCycleId	展现周期id
     * @param triggerModel
     */
    public static void sendImChatDetailClickEvent(Context context
            , String moduleName, String posId, String clickName, String itemName,String itemSource, String keyword, String itemId, String itemType, String itemUri, String showCycleId, ClickTriggerModel triggerModel) {
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        // posId is only a segment, and the full id is built in pos_id: posId "card" with clickName
        // "send" gives "businessapp.im.card.send". Empty or null segments are skipped.
        StringBuilder pos_id = new StringBuilder();
        pos_id.append("businessapp");
        pos_id.append(".").append("im");
        if (!TextUtils.isEmpty(posId)) {
            pos_id.append(".");
            pos_id.append(posId);
        }
        if (!TextUtils.isEmpty(clickName)) {
            pos_id.append(".");
            pos_id.append(clickName);
        }
        // Nine items are sent whatever their values; keyword and show_cycle_id go along with the
        // product fields.
        itemModels.add(new EventItemModel("pos_id", pos_id.toString()));
        itemModels.add(new EventItemModel("module_name", moduleName));
        itemModels.add(new EventItemModel("item_name", itemName));
        itemModels.add(new EventItemModel("item_source", itemSource));
        itemModels.add(new EventItemModel("keyword", keyword));
        itemModels.add(new EventItemModel("item_id", itemId));
        itemModels.add(new EventItemModel("item_type", itemType));
        itemModels.add(new EventItemModel("item_uri", itemUri));
        itemModels.add(new EventItemModel("show_cycle_id", showCycleId));
        sendEvent(context, "click_businessapp_sales_im_detail", itemModels, triggerModel);
    }

    /**
     * im页展现拉起  show
     *
     * @param context
     * @param moduleName  模块名称
     * @param posId       坑位id  businessapp.im.{{posId}}
     * @param clickName   点击项名称
     * @param itemName    坑位名称(点击的坑位时)
     * @param itemSource  点击项来源  默认im
     * @param itemId      	商品id
     * @param itemType    	商品类型 如商品帖、商品合集
     * @param itemUri       	商品跳转
     * @param showCycleId	展现周期id
     * @param triggerModel
     */
    public static void sendImChatDetailDisplayEvent(Context context
            , String moduleName, String posId, String clickName, String itemName,String itemSource, String itemId, String itemType, String itemUri, String showCycleId, ClickTriggerModel triggerModel) {
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        // Same pos_id rule as the click variant: prefix "businessapp.im", then the non-empty posId
        // and clickName segments.
        StringBuilder pos_id = new StringBuilder();
        pos_id.append("businessapp");
        pos_id.append(".").append("im");
        if (!TextUtils.isEmpty(posId)) {
            pos_id.append(".");
            pos_id.append(posId);
        }
        if (!TextUtils.isEmpty(clickName)) {
            pos_id.append(".");
            pos_id.append(clickName);
        }
        // Matches the click variant's items except that there is no keyword; the action code is
        // the show_ one, not click_.
        itemModels.add(new EventItemModel("pos_id", pos_id.toString()));
        itemModels.add(new EventItemModel("module_name", moduleName));
        itemModels.add(new EventItemModel("item_name", itemName));
        itemModels.add(new EventItemModel("item_source", itemSource));
        itemModels.add(new EventItemModel("item_id", itemId));
        itemModels.add(new EventItemModel("item_type", itemType));
        itemModels.add(new EventItemModel("item_uri", itemUri));
        itemModels.add(new EventItemModel("show_cycle_id", showCycleId));
        sendEvent(context, "show_businessapp_sales_im_detail", itemModels, triggerModel);
    }

    public static void sendCheckResolveList(ClickTriggerModel triggerModel) {
        // The item list stays empty, so the event carries only its action code and the trigger.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        MfwEventFacade.sendEvent("im_ota_check_resolve_list", itemModels, triggerModel);
    }

    public static void sendCheckFocusList(ClickTriggerModel triggerModel) {
        // Like sendCheckResolveList, it sends an empty list under its own action code.
        ArrayList<EventItemModel> itemModels = new ArrayList<>();
        MfwEventFacade.sendEvent("im_ota_check_focus_list", itemModels, triggerModel);
    }

}
