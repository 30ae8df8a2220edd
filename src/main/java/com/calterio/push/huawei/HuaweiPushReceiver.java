/*
 * Receives callbacks from the Huawei HMS push receiver and routes them into the app's push
 * pipeline. A new token is reported to the server through PushTokenReporter and logged as a
 * push_onbind_huawei event. Pass-through message bytes are decoded, parsed into a PushContentModel
 * and handed to PushMessageHandler. Notification taps cancel the shown notification. Each override
 * calls the superclass first, and debug logging runs only when LoginCommon.DEBUG is set.
 */
package com.calterio.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.push.PushContentModel;
import com.calterio.push.PushMessageHandler;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventController;
import com.calterio.push.gson.MGsonBuilder;
import com.calterio.push.utils.PushUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {

    public static String TAG = "HuaweiPushMsgReceiver";

    /*
         * token申请成功
         */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        // belongId is read only to build the debug log text.
        String belongId = extras.getString("belongId");
        String content = "token = " + token + ",belongId = " + belongId;
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "onToken = " + content);
        }
        PushTokenReporter reporter = new PushTokenReporter();
        // The registration request carries the token plus the current push-enabled state from
        // PushUtils, and the token is also passed to reportToken on its own.
        HuaweiRegRequestModel requestModel = new HuaweiRegRequestModel(token, PushUtils.INSTANCE.isPushOpen(context));
        reporter.reportToken(context, requestModel, token);

        // The bind is always logged with result code "0" and message "success". The trigger uses
        // "Push" for its three labels and the id from ClickTriggerModel.getOnlyUUID().
        PushEventController.sendPushOnbindHuaweiEvent(context,
                new ClickTriggerModel("Push", "Push", "Push", null,
                        null, ClickTriggerModel.getOnlyUUID(), null),
                token, "0", "success");

    }

    /*
     * PUSH通道状态改变
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "onPushState = " + (pushState ? "Connected" : "Disconnected"));
        }
    }

    /*
     * 接收透传消息
     */
    @Override
    public void onPushMsg(Context context, byte[] msg, String belongId) {
        super.onPushMsg(context, msg, belongId);
        String content = null;
        try {
            // If UTF-8 decoding throws, content stays null and the isEmpty check below drops the
            // message.
            content = new String(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(content)) {
            PushContentModel contentModel = MGsonBuilder.getGson().fromJson(content, PushContentModel.class);
            if (contentModel != null) {
                if (LoginCommon.DEBUG) {
                    Logger.d(TAG, "PushContentModel  = " + contentModel.toString());
                }
                // The raw JSON string travels with the parsed model, tagged with the channel label
                // "huaiwei".
                new PushMessageHandler().handlePassThrough(context, content, contentModel, "huaiwei");

            }
        }
    }

    /*
     * 事件回调，点击通知时取消该通知
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "onEvent = " + event);
        }
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when pushNotifyId is absent, and nothing is cancelled in that case.
            // A null NotificationManager is skipped as well.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }
            // pushMsg is read only for the debug log; the tap itself is not forwarded to
            // PushMessageHandler here.
            String content = extras.getString("pushMsg");
            if (LoginCommon.DEBUG) {
                Logger.d(TAG, "onEvent = " + content);
            }
        }
    }

    /**
     * Flattens a JSON array of objects into one object. Every key of every element is copied, with
     * its value turned into a string by optString, and a later element overwrites an earlier one
     * with the same key. Example: [{"a":1},{"b":"x","a":2}] gives a = "2", b = "x". Input that
     * does not parse as a JSON array returns "".
     */
    private String formatCustomContent(String jsonString) {
        JSONObject linefoldedContentJSON = new JSONObject();
        try {
            JSONArray foldedJsonArray = new JSONArray(jsonString);
            for (int i = 0; i < foldedJsonArray.length(); i++) {
                JSONObject tempJson = foldedJsonArray.optJSONObject(i);
                Iterator<String> keyIterator = tempJson.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = tempJson.optString(key);
                    linefoldedContentJSON.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        if (LoginCommon.DEBUG) {
            Logger.d(TAG, "convert2PushModel = " + linefoldedContentJSON.toString());
        }
        return linefoldedContentJSON.toString();
    }
}
