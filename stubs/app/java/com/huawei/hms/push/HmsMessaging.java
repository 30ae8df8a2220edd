/*
 * Huawei HMS Push stand-in (see com.huawei.hms.aaid.HmsInstanceId): NOT Huawei's code. The push switch, which has
 * nothing to stop in the stand-in: it sends no messages of its own.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This returns nothing; Huawei's returns a Task to listen on.
     */
    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
