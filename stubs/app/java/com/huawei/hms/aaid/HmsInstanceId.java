/*
 * Huawei HMS Push stand-in (no registry serves the SDK): NOT Huawei's code, and it reaches no Huawei server.
 * getToken gives this install a push token for the app id that the app's AppGallery Connect config names; without one
 * it refuses, as the real service does. Huawei's notification messages are shown by the phone's system, and a tap
 * opens the app's PushActivity (intent data "?content=<json>"), which a test or run starts directly.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    /** the code the stand-in refuses with when the app id is missing */
    static final int NO_APP_ID = 907135000;
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private String token;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(NO_APP_ID);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteToken(String token) throws ApiException {
        if (token != null && token.equals(this.token)) {
            this.token = null;
        }
    }
}
