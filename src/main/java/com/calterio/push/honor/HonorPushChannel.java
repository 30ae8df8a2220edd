/*
 * Honor push channel. On init it checks device support, asks the Honor SDK for a push token, and
 * on success stores the token through PushInfoTools, reports it to the server with
 * HonorRegRequestModel via PushTokenReporter, and sends a bind event. The unsupported-device,
 * empty-token and SDK-failure paths each store status "-1" with a message and send a bind event
 * with a matching code. The token arrives in an asynchronous callback, after init has returned.
 * The other methods forward to the Honor client and ignore what its callbacks report.
 */
package com.calterio.push.honor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.push.IPushChannel;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;

public class HonorPushChannel implements IPushChannel {
    @Override
    public void init(Application application) {
        // The application context is taken once, and the token callbacks use it after init has
        // returned.
        final Context applicationContext = application.getApplicationContext();
        if (HonorPushClient.getInstance().checkSupportHonorPush(applicationContext)) {
            // Sent before the SDK is initialised, with an empty token and code "-655000", so the
            // attempt is recorded even if no token callback ever arrives.
            PushEventManager.sendPushOnbindHonorEvent(new ClickTriggerModel("Push","Push","Push",null,null, ClickTriggerModel.getOnlyUUID(),null),"", "-655000","init");
            HonorPushClient.getInstance().init(applicationContext, true);
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String pushToken) {
                    if(!TextUtils.isEmpty(pushToken)) {
                        // Status "0" together with the token marks success. The same first
                        // argument, 8, is used on every Honor path here and in
                        // MfwHonorMessageService.
                        PushInfoTools.setPushInfo(applicationContext, 8, "0", pushToken);
                        PushTokenReporter tokenReporter = new PushTokenReporter();
                        // The request carries the current push-enabled state, so the server gets
                        // both the token and whether notifications are on.
                        HonorRegRequestModel requestModel = new HonorRegRequestModel(pushToken, PushUtils.INSTANCE.isPushOpen(applicationContext));
                        tokenReporter.reportToken("honor", requestModel, pushToken);
                        PushEventManager.sendPushOnbindHonorEvent(applicationContext, pushToken);
                    }else{
                        // A null or empty token is recorded as a failure with code "-1".
                        PushInfoTools.setPushInfo(applicationContext, 8, "-1", "pushToken null");
                        PushEventManager.sendPushOnbindHonorEvent(new ClickTriggerModel("Push","Push","Push",null,null,ClickTriggerModel.getOnlyUUID(),null),"-1", "-1","pushToken null");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorString) {
                    PushInfoTools.setPushInfo(applicationContext, 8, "-1", errorString);
                    // The SDK's numeric error code becomes the event's code string, while the
                    // stored info keeps only the error text.
                    PushEventManager.sendPushOnbindHonorEvent(new ClickTriggerModel("Push","Push","Push",null,null, ClickTriggerModel.getOnlyUUID(),null),"-1", String.valueOf(errorCode), errorString);
                }
            });
        }else{
            // Unsupported devices skip SDK init and the token request entirely, and record only
            // this fixed message.
            PushInfoTools.setPushInfo(applicationContext, 8, "-1", "设备不支持Honor push");
            PushEventManager.sendPushOnbindHonorEvent(new ClickTriggerModel("Push", "Push", "Push", null, null,
                    ClickTriggerModel.getOnlyUUID(), null), "-1", "-1", "设备不支持Honor push");
        }
    }

    @Override
    public void deleteToken(Context context, String token, boolean successNeedRefresh) {
        try {
            HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void turnOn(Context context) {
        HonorPushClient.getInstance().turnOnNotificationCenter(new HonorPushCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    @Override
    public void turnOff(Context context) {
        HonorPushClient.getInstance().turnOffNotificationCenter(new HonorPushCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    @Override
    public String getChannelName() {
        return "honor";
    }
}
