/*
 * Receives Xiaomi push callbacks and routes them to the shared push handlers. Each message's
 * content is parsed by PushMessageHandler.parseMsg, and the analytics event is sent before any
 * handling, so the event is already recorded if handling throws. Registration results are reported
 * to the server, stored through PushInfoTools and sent as a bind event.
 */
package com.calterio.push.mipush;

import android.content.Context;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.PushContentModel;
import com.calterio.push.PushMessageHandler;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import com.calterio.log.Logger;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if(LoginCommon.isDebug()) {
            Logger.log("MiPushReceiver", "onReceivePassThroughMessage  = " + miPushMessage.toString());
        }
        String originContend = miPushMessage.getContent();
        // The arrival is tagged "pass_through", and handlePassThrough then acts on the same parsed
        // model and raw content.
        PushContentModel model = PushMessageHandler.parseMsg(originContend, "xiaomi");
        PushEventManager.sendPushArrivedEvent(context, "xiaomi", originContend, "pass_through", model);
        PushMessageHandler.handlePassThrough(context, originContend, model, "xiaomi");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        if(LoginCommon.isDebug()) {
            Logger.log("MiPushReceiver", "onNotificationMessageClicked  = " + miPushMessage.getContent());
        }
        String contend = miPushMessage.getContent();
        PushContentModel model = PushMessageHandler.parseMsg(contend, "xiaomi");
        // The click event goes out first, and then the same parsed model is passed to
        // handleNotificationMessage.
        PushEventManager.sendPushClickEvent(context, model, contend, true, "xiaomi");
        PushMessageHandler.handleNotificationMessage(context,contend,model);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        if(LoginCommon.isDebug()) {
            Logger.log("MiPushReceiver", "onNotificationMessageArrived  = " + miPushMessage.toString());
        }
        String originContend = miPushMessage.getContent();
        // Here a shown notification's arrival is only recorded as "notification". Its handling
        // runs when it is clicked.
        PushEventManager.sendPushArrivedEvent(context, "xiaomi", originContend, "notification", PushMessageHandler.parseMsg(originContend, "xiaomi"));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String regId = null;
        // regId stays null when the SDK gives no arguments, and null is then passed to the
        // request, the stored info and the event.
        if(arguments!=null && arguments.size()>0) {
            regId = arguments.get(0);
        }
        // The long result code is narrowed to int, so a value outside int range would wrap.
        int errorCode = (int) miPushCommandMessage.getResultCode();
        // Only the register command is reported to the server. The stored info and bind event
        // below run for every command; for example, result code 0 is stored as "0".
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            PushTokenReporter tokenReporter = new PushTokenReporter();
            MiPushRegRequestModel requestModel = new MiPushRegRequestModel(regId, errorCode, PushUtils.INSTANCE.isPushOpen(context));
            tokenReporter.reportToken("xiaomi", requestModel, regId);
        }
        PushInfoTools.setPushInfo(context, 0, "" + errorCode, regId);
        // The message argument is always "success", so success or failure shows only in the code
        // string.
        PushEventManager.sendPushOnbindXiaomiEvent(context,new ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(), null), regId, "" + errorCode, "success");
        if(LoginCommon.isDebug()) {
            Logger.log("MiPushReceiver", "onReceiveRegisterResult  = " + regId + "," + miPushCommandMessage.getResultCode());
        }
    }
}
