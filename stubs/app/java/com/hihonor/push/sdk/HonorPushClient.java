/*
 * Honor push SDK stand-in (no registry serves the SDK): NOT Honor's code, and it reaches no Honor server. Supported on
 * Honor phones (Build.MANUFACTURER); after init, getPushToken gives this install a push token. Honor shows its
 * notification messages itself, and a tap opens the app's PushActivity (action com.merchant.www.honor.push, extra
 * "payload"), which a test or run starts directly.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class HonorPushClient {
    /** the code of a call made before init */
    static final int NOT_INITIALIZED = 8001;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private boolean initialized;
    private String token;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInitToken) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (!initialized) {
            callback.onFailure(NOT_INITIALIZED, "not initialized");
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(token);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        token = null;
        callback.onSuccess(null);
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        callback.onSuccess(null);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        callback.onSuccess(null);
    }
}
