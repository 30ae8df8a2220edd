/*
 * OPPO/Heytap push SDK stand-in (see com.heytap.msp.push.HeytapPushManager): NOT OPPO's code. The SDK's service for
 * data messages, which the app declares under its package; the stand-in sends none, so it does nothing.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
