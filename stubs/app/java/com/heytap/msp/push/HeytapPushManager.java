/*
 * OPPO/Heytap push SDK stand-in (no registry serves the SDK): NOT OPPO's code, and it reaches no OPPO server.
 * Supported on phones whose maker runs the Heytap push service (Build.MANUFACTURER OPPO, OnePlus, realme); register
 * gives this install a registerId for the app's key and secret (the manifest's OPPO_APPKEY, OPPO_APPSECRET) and
 * refuses without them. OPPO shows its notification messages itself, and a tap opens the app's PushActivity (action
 * com.merchant.www.oppo.push, extra "payload"), which a test or run starts directly.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.UUID;

public class HeytapPushManager {
    /** success, and the code of a register call without the app's key or secret */
    static final int OK = 0, NO_APP_KEY = -2;
    private static String registerId;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return Arrays.asList("oppo", "oneplus", "realme").contains(Build.MANUFACTURER.toLowerCase());
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(NO_APP_KEY, null, "app key or secret missing", null);
            return;
        }
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(OK, registerId, "success", null);
    }

    public static void unRegister() {
        registerId = null;
    }

    public static void enableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        callback.onSetAppNotificationSwitch(OK);
    }

    public static void disableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        callback.onSetAppNotificationSwitch(OK);
    }
}
