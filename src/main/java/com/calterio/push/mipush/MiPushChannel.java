/*
 * Xiaomi push channel. Init reads the app id and key from MPushManager's configuration and
 * registers with MiPushClient only when both are present, sending an init bind event after the
 * call. The registration id itself arrives later in MiPushReceiver.onReceiveRegisterResult. The
 * other methods forward to MiPushClient and ignore its results.
 */
package com.calterio.push.mipush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.IPushChannel;
import com.calterio.push.MPushManager;
import com.calterio.push.events.PushEventManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.calterio.log.Logger;

public class MiPushChannel implements IPushChannel {

    @Override
    public void init(Application application) {
        Context applicationContext = application.getApplicationContext();
        if(LoginCommon.isDebug()) {
            Logger.log("MPushManager", "--initMiPush");
        }
        String miPushID = MPushManager.getInstance(applicationContext).getConfiguration().getXiaomi_push_id();
        String miPushKey = MPushManager.getInstance(applicationContext).getConfiguration().getXiaomi_push_key();
        // If either value is empty, nothing is registered and no event is sent.
        if (!TextUtils.isEmpty(miPushID) && !TextUtils.isEmpty(miPushKey)) {
            // The first seven characters of each value are dropped, so a value of length 10 keeps
            // its last 3. A value shorter than 7 makes substring throw
            // StringIndexOutOfBoundsException.
            miPushID = miPushID.substring(7);
            miPushKey = miPushKey.substring(7);
            MiPushClient.registerPush(applicationContext, miPushID, miPushKey);
            PushEventManager.sendPushOnbindXiaomiEvent(applicationContext,new ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(), null), "", "-655000", "init");
        }
    }

    @Override
    public void deleteToken(Context context, String token, boolean successNeedRefresh) {
        try {
            MiPushClient.unregisterPush(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void turnOn(Context context) {
        MiPushClient.turnOnPush(context, new MiPushClient.UPSTurnCallBack() {
            @Override
            public void onResult(MiPushClient.CodeResult codeResult) {
            }
        });
    }

    @Override
    public void turnOff(Context context) {
        MiPushClient.turnOffPush(context, new MiPushClient.UPSTurnCallBack() {
            @Override
            public void onResult(MiPushClient.CodeResult codeResult) {
            }
        });
    }

    @Override
    public String getChannelName() {
        return "xiaomi";
    }
}
