/*
 * Adapts the Getui SDK to the app's IPushChannel interface. init runs initGetui, turnOn and
 * turnOff forward to the SDK's PushManager singleton, and the channel name matches the "getui"
 * string that OperateIntentService attaches to its events. initGetui also resets the static
 * counter that OperateIntentService.onReceiveClientId checks, so each initialisation allows up to
 * three client-id reports.
 */
package com.calterio.push.getuipush;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.push.IPushChannel;
import com.calterio.push.events.PushEventManager;

public class GeTuiPushChannel implements IPushChannel {

    @Override
    public String getChannelName() {
        return "getui";
    }

    @Override
    public void init(Application application) {
        initGetui(application);
    }

    @Override
    public void turnOn(Context context) {
        PushManager.getInstance().turnOnPush(context);
    }

    @Override
    public void turnOff(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    @Override
    public void deleteToken(Context context, String token, boolean isPushOpen) {

    }

    public static final int GETUI_REPORT_SUCCESS_MAX_TIME = 3;
    /**
     * Counts client-id reports since the last initGetui. OperateIntentService stops reporting once
     * this reaches GETUI_REPORT_SUCCESS_MAX_TIME.
     */
    public static int currentGeTuiReportTime = 0;

    public static void initGetui(Application application) {
        currentGeTuiReportTime = 0;
        Context mContext = application.getApplicationContext();
        // The SDK is initialised and given its logger through the application context rather than
        // the Application object itself.
        PushManager.getInstance().initialize(mContext);
        PushManager.getInstance().setDebugLogger(mContext, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                Log.i("GeTuiPushChannel", s);
            }
        });
        // Records an init-stage bind event with an empty cid, result code "-655000" and message
        // "init". It uses a freshly built trigger instead of PushEventManager's shared one.
        PushEventManager.sendPushOnbindGetuiEvent(mContext, new ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(),
                null), "", "-655000", "init");
    }
}
