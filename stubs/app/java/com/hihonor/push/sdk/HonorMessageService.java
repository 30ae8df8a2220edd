/*
 * Honor push SDK stand-in (see HonorPushClient): NOT Honor's code. The service whose callbacks the app overrides; the
 * stand-in hands out tokens through getPushToken and sends no data messages, so it calls none of them.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    public void onNewToken(String pushToken) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
