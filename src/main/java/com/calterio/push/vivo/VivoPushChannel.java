/*
 * Connects the vivo push client to the app's push channel interface. init checks device support,
 * registers the message receiver, initializes the client, then turns push on. Once the turn-on
 * callback fires, it queries the registration id, reports it to the server, stores it locally and
 * sends a bind event. Each failing stage sends a bind event with its own code: 101 when the device
 * is unsupported, 102 when initialization throws, and the client's failure code when the id query
 * fails. turnOn, turnOff and deleteToken only forward to the client and take no action on the
 * returned state.
 */
package com.calterio.push.vivo;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.calterio.core.login.LoginCommon;
import com.calterio.push.IPushChannel;
import com.calterio.push.MPushManager;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import com.calterio.log.Logger;

public class VivoPushChannel implements IPushChannel {
    /**
     * Registers a PushMessageReceiverImpl at run time for the vivo receive action; init calls it
     * only on supported devices, before the client is initialized.
     */
    private void registerReceiver(Context context) {
        PushMessageReceiverImpl pushmessagereceiver = new PushMessageReceiverImpl();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.vivo.pushclient.action.RECEIVE");
        context.registerReceiver(pushmessagereceiver, intentfilter, 4);
    }

    @Override
    public void turnOn(Context context) {
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
            }
        });
    }

    @Override
    public void turnOff(Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
            }
        });
    }

    @Override
    public void deleteToken(Context context, String token, boolean genrateNewToken) {
        PushClient.getInstance(context).deleteRegid(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
    }

    @Override
    public void init(Application application) {

        Context context = application.getApplicationContext();
        if (LoginCommon.isDebug()) {
            Logger.log(MPushManager.TAG, "--initVivoPush");
        }
        // A start event with success true goes out before the support check, so each init call
        // sends it whatever the outcome.
        PushEventManager.sendPushChannelOnbindEvent("vivo", true, null, null, null);
        boolean isSupport = PushClient.getInstance(context).isSupport();
        if (isSupport) {
            registerReceiver(context);
            // An initialization error only sends event 102; execution still falls through to
            // turnOnPush below.
            try {
                PushConfig pushconfig = new PushConfig.Builder()
                        .agreePrivacyStatement(true)
                        .build();
                PushClient.getInstance(context).initialize(pushconfig);
                if (LoginCommon.isDebug()) {
                    PushClient.getInstance(context).checkManifest();
                }
            } catch (VivoPushException e) {
                PushEventManager.sendPushChannelOnbindEvent("vivo", false, "102", null, "初始化异常");
            }

            // The id is queried inside the turn-on callback, so it is only fetched after the
            // client reports a switch state, and that state is later sent as the event code.
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                public void onStateChanged(int state) {

                    PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                        public void onFail(Integer code) {
                            PushEventManager.sendPushChannelOnbindEvent("vivo", false, code.toString(), null, "获取token失败");
                        }

                        public void onSuccess(String id) {
                            if (LoginCommon.isDebug()) {
                                Logger.log(MPushManager.TAG, "id = " + id);
                            }
                            // A null or empty id skips reporting and local storage, but the bind
                            // event below is still sent with it.
                            if (!TextUtils.isEmpty(id)) {
                                PushTokenReporter pushTokenReporter = new PushTokenReporter();
                                boolean mIsPushOpen = PushUtils.INSTANCE.isPushOpen(context);
                                VivoRegRequestModel model = new VivoRegRequestModel(id, mIsPushOpen);
                                pushTokenReporter.reportToken("vivo", model, id);
                                PushInfoTools.setPushInfo(context, 7, "0", id);
                            }
                            PushEventManager.sendPushChannelOnbindEvent("vivo", false, state + "", id, "");
                        }
                    });

                }
            });
        } else {
            PushEventManager.sendPushChannelOnbindEvent("vivo", false, "101", null, "系统不支持");
        }
    }

    @Override
    public String getChannelName() {
        return "vivo";
    }

}
