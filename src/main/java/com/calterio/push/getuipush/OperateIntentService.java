/*
 * Receives Getui SDK callbacks and routes them into the app's push pipeline. Pass-through messages
 * are acknowledged to the SDK, decoded, parsed into a PushContentModel, recorded as arrivals and
 * then handed to PushMessageHandler. Notification arrivals and clicks are parsed and recorded, and
 * clicks are also handled. A new client id is reported to the server and recorded as a bind event,
 * up to GETUI_REPORT_SUCCESS_MAX_TIME times per initGetui. Other callbacks and command results are
 * only logged, and only when LoginCommon.isDebug() is true.
 */
package com.calterio.push.getuipush;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.PushContentModel;
import com.calterio.push.PushMessageHandler;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;

import com.calterio.log.Logger;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class OperateIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    private static int cnt;

    /**
     * Android creates services through a public no-argument constructor, so this constructor must
     * stay.
     */
    public OperateIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveServicePid -> " + pid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveMessageData");
        }
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Acknowledges receipt to the SDK with action id 90001 before any parsing happens. The
        // boolean result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
            Logger.info(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        }
        String str = null;
        PushContentModel pushContentModel = null;
        // A null payload becomes an empty string, is reported as a parse error, and leaves the
        // model null. The arrival event and the pass-through handling below still run with these
        // values.
        if (payload == null) {
            str = "";
            PushEventManager.sendPushMsgParseErrorEvent(str, "content is null", "getui");
            if (LoginCommon.isDebug()) {
                Logger.debug(TAG, "receiver payload = null");
            }
        } else {
            // Decodes the bytes with the platform default charset.
            str = new String(payload);
            pushContentModel = PushMessageHandler.parseMsg(str, "getui");
        }
        // The arrival is recorded before handling, so it has already been sent even if
        // handlePassThrough throws.
        PushEventManager.sendPushArrivedEvent(context, "getui", str, "pass_through", pushContentModel);
        PushMessageHandler.handlePassThrough(context, str, pushContentModel, "getui");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        }
        // Reports only the first three cids after initGetui. For example, after init the counter
        // is 0, the third callback raises it to 3, and a fourth callback skips the report, the
        // stored info and the bind event.
        if (GeTuiPushChannel.currentGeTuiReportTime < GeTuiPushChannel.GETUI_REPORT_SUCCESS_MAX_TIME) {
            //上报的透传key: getui_cid
            GeTuiPushChannel.currentGeTuiReportTime++;
            // The counter is raised before the report starts, so every attempt counts toward the
            // limit whatever its outcome. Error code 0 is sent as getui_errorcode.
            new PushTokenReporter().reportToken("getui", new GetuiPushRegRequestModel(clientid, 0, PushUtils.INSTANCE.isPushOpen(context)), clientid);
            PushInfoTools.setPushInfo(context, 1, "0", clientid);
            // Recorded with the success defaults, result code "0" and message "success".
            PushEventManager.sendPushOnbindGetuiEvent(context, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveCommandResult -> " + cmdMessage);
        }

        int action = cmdMessage.getAction();

        // 10006: 回执结果, 10009: 设置标签结果
        if (action == 10006) {
            // The casts rely on the SDK delivering these message subclasses for these action
            // codes. Any other action is ignored.
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        } else if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String str = msg.getContent();
        // Records the arrival with type "pass_through", the same as transmitted messages. The
        // content is parsed only to supply title and mid, and nothing else is done on arrival.
        PushEventManager.sendPushArrivedEvent(context, "getui", str, "pass_through", PushMessageHandler.parseMsg(str, "getui"));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onNotificationMessageClicked  = " + msg.getContent());
        }
        String payload = msg.getContent();
        PushContentModel pushContentModel = PushMessageHandler.parseMsg(payload, "getui");
        // The click is recorded with success true and come_from "getui" before the message is
        // handled.
        PushEventManager.sendPushClickEvent(context, pushContentModel, payload, true, "getui");
        PushMessageHandler.handleNotificationMessage(context, payload, pushContentModel);
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException if the code is null or not numeric. Numeric
        // codes without a case keep the default unknown-error text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        // The text is used only for this debug log.
        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
        }

    }

    /**
     * Reads the feedback receipt fields only for the debug log; nothing is stored or reported.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        if (LoginCommon.isDebug()) {
            Logger.info(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
        }
    }

}
