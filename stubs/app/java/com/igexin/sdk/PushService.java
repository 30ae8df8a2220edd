/*
 * GeTui push SDK stand-in (see PushManager): NOT GeTui's code. The SDK's own service, which the app declares under its
 * package; the stand-in needs no connection, so it does nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
