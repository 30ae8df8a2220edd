/*
 * Registers the device with Heytap push and records the outcome in two places: PushInfoTools keeps
 * the last status and message for the debug push-info list, and PushEventManager sends a bind
 * event. The app key and secret come from MPushManager's configuration. On success the
 * registration id is also sent to the server through PushTokenReporter with an
 * OppoRegRequestModel. Devices the SDK reports as unsupported are recorded as code "102" and never
 * attempt registration.
 */
package com.calterio.push.oppo;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.MPushManager;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;

import com.calterio.log.Logger;

public class OppoPushManager {

    public static void register(final Context context) {
        // Initialization runs before both the support check and register, since both follow it in
        // this method.
        HeytapPushManager.init(context, false);
        if (HeytapPushManager.isSupportPush(context)) {
            // Key and secret are read from the same configuration object; the callback fires
            // later, on whatever thread the SDK chooses.
            HeytapPushManager.register(context, MPushManager.getInstance(context).getConfiguration().getOppo_push_key(), MPushManager.getInstance(context).getConfiguration().getOppo_push_secret(), new ICallBackResultService() {
                @Override
                public void onRegister(int code, String registerId, String message, String args) {
                    if (LoginCommon.isDebug()) {
                        Logger.log("OppoPushManager", "onRegister  registerID== " + registerId);
                    }
                    // A code of 0 means success. For example, code 0 with id "abc" stores status
                    // "0" and message "abc", reports "abc" to the server, and sends a "success"
                    // event.
                    if (code == 0) {
                        // The server request carries the id as oppo_token, plus whether
                        // notifications are currently enabled at the moment of registration.
                        new PushTokenReporter().reportToken("oppo", new OppoRegRequestModel(registerId, PushUtils.INSTANCE.isPushOpen(context)), registerId);
                        // "" + 0 turns the code into the string "0" for storage; the message slot
                        // holds the registration id rather than error text.
                        PushInfoTools.setPushInfo(context, PushInfoTools.OPPO, "" + 0, registerId);
                        PushEventManager.sendPushOnbindOppoEvent(context,
                                new ClickTriggerModel("Push", "Push", "Push",
                                        null, null, ClickTriggerModel.getOnlyUUID(),
                                        null), registerId, code + "", "success");
                    } else {
                        // A nonzero code is stored as the status with the message "error", and no
                        // token is reported. For example, code 5 stores "5"/"error" and sends an
                        // error event with an empty token.
                        PushInfoTools.setPushInfo(context, PushInfoTools.OPPO, "" + code, "error");
                        PushEventManager.sendPushOnbindOppoEvent(context,
                                new ClickTriggerModel("Push", "Push", "Push",
                                        null, null, ClickTriggerModel.getOnlyUUID(),
                                        null), "", code + "", "error");
                    }
                }

                @Override
                public void onUnRegister(int code, String result, String extra) {

                }

                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onSetPushTime(int code, String result) {

                }

                @Override
                public void onError(int code, String message, String detail, String extra) {
                    // SDK errors are recorded exactly like a failed onRegister: the code is the
                    // status, "error" is the message, and an error event is sent with an empty
                    // token.
                    PushInfoTools.setPushInfo(context, PushInfoTools.OPPO, "" + code, "error");
                    PushEventManager.sendPushOnbindOppoEvent(context,
                            new ClickTriggerModel("Push", "Push", "Push",
                                    null, null, ClickTriggerModel.getOnlyUUID(),
                                    null), "", code + "", "error");
                }
            });
        } else {
            // Unsupported devices get the fixed code "102" in both the stored info and the event,
            // whose description marks the system as unsupported.
            PushInfoTools.setPushInfo(context, PushInfoTools.OPPO, "102", "error");
            PushEventManager.sendPushOnbindOppoEvent(context,
                    new ClickTriggerModel("Push", "Push", "Push",
                            null, null, ClickTriggerModel.getOnlyUUID(),
                            null), "", "102", "系统不支持");
        }
    }
}
