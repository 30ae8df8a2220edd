/*
 * Xiaomi MiPush SDK stand-in (no registry serves the SDK): NOT Xiaomi's code, and it reaches no Xiaomi server.
 * registerPush gives this install a regId and hands it, as the register command's result, to the app's
 * PushMessageReceiver (the receiver the manifest declares for ACTION). deliver() is the push service's side: it hands
 * the app a message, for a test, or for a run with
 *   adb shell am broadcast -a com.xiaomi.mipush.RECEIVE_MESSAGE -p <package> \
 *       --es message_type pass_through --es content '<json>'
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static String regId;
    private static boolean pushOn = true;

    public interface UPSTurnCallBack {
        void onResult(CodeResult codeResult);
    }

    public static class CodeResult {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER).putExtra("command_argument", regId).putExtra("result_code", 0L));
    }

    public static void unregisterPush(Context context) {
        regId = null;
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        pushOn = true;
        callBack.onResult(new CodeResult());
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        pushOn = false;
        callBack.onResult(new CodeResult());
    }

    /**
     * The push service's side: a message of the type ("pass_through", "arrived" for a notification shown, "clicked"
     * for one tapped) with this content reaches the app, if it is registered and push is on.
     */
    public static void deliver(Context context, String messageType, String content) {
        if (regId != null && pushOn) {
            context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                    .putExtra("message_type", messageType).putExtra("content", content));
        }
    }
}
