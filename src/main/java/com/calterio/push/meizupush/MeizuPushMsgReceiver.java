/*
 * Receives callbacks from the Meizu push SDK and feeds registration results and messages into the
 * app's push pipeline. onRegisterStatus checks push with the configured Meizu app id and key,
 * reports the push id to the server, stores it through PushInfoTools and sends a push_onbind_meizu
 * event. Pass-through text is parsed into a PushContentModel and handed to PushMessageHandler as a
 * pass-through message. A tapped notification's self-defined content goes to the notification
 * handler after Meizu is recorded as the current channel. The other callbacks at most write a
 * debug log when LoginCommon.DEBUG is set.
 */
package com.calterio.push.meizupush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.push.MPushManager;
import com.calterio.push.PushContentModel;
import com.calterio.push.PushMessageHandler;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventController;
import com.calterio.push.gson.MGsonBuilder;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    public static final String TAG = "MeizuPushMsgReceiver";

    /**
     * Left empty; the push id is instead taken from the RegisterStatus in onRegisterStatus.
     */
    @Override
    public void onRegister(Context context, String pushId) {
    }

    @Override
    public void onUnRegister(Context context, boolean status) {
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "--onMessage:" + intent);
        }
    }

    @Override
    public void onMessage(Context context, String message) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "--onMessage:" + message);
        }
        // Empty or null text is ignored, and a parse that yields null is dropped without calling
        // the handler.
        if (!TextUtils.isEmpty(message)) {
            PushContentModel contentModel = MGsonBuilder.getGson().fromJson(message, PushContentModel.class);
            if (contentModel != null) {
                if (LoginCommon.DEBUG) {
                    Logger.d("MiPushReceiver", "PushContentModel  = " + contentModel.toString());
                }
                // Same pass-through path as the Huawei receiver, with the channel label "meizu"
                // and the raw string kept alongside the parsed model.
                new PushMessageHandler().handlePassThrough(context, message, contentModel, "meizu");
            }
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, pushSwitchStatus);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, registerStatus);
        }
        // checkPush is given the Meizu app id and app key from MPushManager's configuration,
        // together with the push id just returned.
        PushManager.checkPush(context, MPushManager.getInstance().getConfiguration().getMeizu_appid(), MPushManager.getInstance().getConfiguration().getMeizu_appkey(), registerStatus.getPushId());

        PushTokenReporter reporter = new PushTokenReporter();
        // The request model is built with error code 0 whatever registerStatus reports; the status
        // code itself goes to PushInfoTools and to the bind event below.
        MeizuPushRegRequestModel requestModel = new MeizuPushRegRequestModel(registerStatus.getPushId(), 0, PushUtils.INSTANCE.isPushOpen(context));
        reporter.reportToken(context, requestModel, registerStatus.getPushId());
        // Saves the Meizu channel constant, the status code and the push id through
        // PushInfoTools.setPushInfo.
        PushInfoTools.setPushInfo(context, PushInfoTools.MEIZU, registerStatus.getCode(), registerStatus.getPushId());


        // The status code becomes result_code, while result_msg is the fixed text "success".
        PushEventController.sendPushOnbindMeizuEvent(context,
                new ClickTriggerModel("Push", "Push", "Push", null,
                        null, ClickTriggerModel.getOnlyUUID(), null),
                registerStatus.getPushId(), registerStatus.getCode(), "success");

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, unRegisterStatus);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, subTagsStatus);
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "--onSubAliasStatus");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, message);
        }
    }


    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, message);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, message);
        }
        // The shared static channel field is set before the content is checked, so Meizu is
        // recorded as current even when the click carries no usable content.
        PushInfoTools.channelNameNow = PushInfoTools.MEIZU;
        // Only the self-defined content string is parsed. An empty string or a null parse result
        // ends the handling without calling PushMessageHandler.
        String customContent = message.getSelfDefineContentString();
        if (!TextUtils.isEmpty(customContent)) {
            PushContentModel contentModel = MGsonBuilder.getGson().fromJson(customContent, PushContentModel.class);
            if (contentModel != null) {
                new PushMessageHandler().handleNotificationMessage(context, customContent, contentModel);
            }
        }
    }
}
