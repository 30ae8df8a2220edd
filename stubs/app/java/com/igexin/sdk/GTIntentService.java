/*
 * GeTui push SDK stand-in (see PushManager): NOT GeTui's code. The service whose callbacks the app implements;
 * dispatch() finds the app's subclass among the services its manifest declares and calls it on the main thread.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.function.Consumer;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void dispatch(Context context, Consumer<GTIntentService> call) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                for (ServiceInfo info : app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                    Class<?> type = Class.forName(info.name, false, GTIntentService.class.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(type)) {
                        // The service is built by reflection, so onCreate never runs and each
                        // message gets a new instance, unlike a service Android starts.
                        GTIntentService service = (GTIntentService) type.getDeclaredConstructor().newInstance();
                        service.attachBaseContext(app);
                        call.accept(service);
                        return;
                    }
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("no GTIntentService to hand the message to", e);
            }
        });
    }
}
