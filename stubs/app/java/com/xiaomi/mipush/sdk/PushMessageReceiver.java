/*
 * Xiaomi MiPush SDK stand-in (see MiPushClient): NOT Xiaomi's code. Turns the broadcasts of MiPushClient (or adb) into
 * the callbacks that the app's receiver overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * In this stub, onReceive runs the overridden callback directly, on the thread that delivers
     * the broadcast (the main thread). The MiPush SDK instead runs its receiver callbacks off the
     * UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            String argument = intent.getStringExtra("command_argument");
            MiPushCommandMessage message = new MiPushCommandMessage(command, argument == null ? null
                    : Collections.singletonList(argument), intent.getLongExtra("result_code", 0));
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        String type = intent.getStringExtra("message_type");
        if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
