/*
 * Adapts the Heytap (Oppo) push SDK to the app's IPushChannel contract under the channel name
 * "oppo". init hands registration to OppoPushManager and records a bind event. deleteToken
 * unregisters through the SDK. turnOff and turnOn flip the app's notification switch through
 * HeytapPushManager and ignore the result callbacks.
 */
package com.calterio.push.oppo;

import android.app.Application;
import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.IPushChannel;
import com.calterio.push.events.PushEventManager;

import com.calterio.log.Logger;

public class OppoPushChannel implements IPushChannel {
    @Override
    public void init(Application app) {
        Context context = app.getApplicationContext();
        if (LoginCommon.isDebug()) {
            Logger.log("MPushManager", "--initOPPOPush");
        }
        // Registration is asynchronous, and its outcome is reported later from OppoPushManager's
        // callback.
        OppoPushManager.register(context);
        // Sent immediately after register is started, so it records the init attempt rather than
        // its result: the token is empty, a fixed code is sent and the label is "init".
        PushEventManager.sendPushOnbindOppoEvent(context,
                new ClickTriggerModel("Push", "Push", "Push",
                        null, null, ClickTriggerModel.getOnlyUUID(),
                        null), "", "-655000", "init");
    }

    @Override
    public void deleteToken(Context context, String token, boolean postServer) {
        // Unregisters whatever registration the SDK holds, whatever token is passed in; exceptions
        // are printed and swallowed, so callers never learn of a failed unregister.
        try {
            HeytapPushManager.unRegister();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void turnOff(Context context) {

        // The SDK reports the switch result as an int through this callback, which discards it.
        HeytapPushManager.disableAppNotificationSwitch(new ISetAppNotificationCallBackService() {
            @Override
            public void onSetAppNotificationSwitch(int i) {
            }
        });
    }

    @Override
    public void turnOn(Context context) {
        HeytapPushManager.enableAppNotificationSwitch(new ISetAppNotificationCallBackService() {
            @Override
            public void onSetAppNotificationSwitch(int i) {
            }
        });
    }

    @Override
    public String getChannelName() {
        return "oppo";
    }
}
