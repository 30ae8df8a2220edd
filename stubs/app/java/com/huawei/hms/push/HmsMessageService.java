/*
 * Huawei HMS Push stand-in (see com.huawei.hms.aaid.HmsInstanceId): NOT Huawei's code. The service whose callbacks
 * the app overrides; the stand-in hands out tokens through HmsInstanceId.getToken and sends no data messages, so it
 * calls none of them.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageDelivered(String msgId, Exception exception) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception exception) {
    }

    public void onTokenError(Exception exception, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
