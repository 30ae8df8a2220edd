/*
 * vivo push SDK stand-in (no registry serves the SDK): NOT vivo's code, and it reaches no vivo server. Supported on
 * vivo phones (Build.MANUFACTURER); turnOnPush gives this install a regId, which getRegId answers and which reaches
 * the app's OpenClientPushMessageReceiver (registered for ACTION) when new. deliver() is the push service's side: vivo
 * shows its notification messages itself and hands the app the tap on one, which deliver() does with this content.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    /** the state of a switch that the stand-in accepted, and the code of a query it can't answer */
    static final int OK = 0, NOT_INITIALIZED = 101, NO_REG_ID = 10003;
    private static PushClient instance;

    private Context context;
    private boolean initialized;
    private boolean pushOn;
    private String regId;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("the privacy statement is not agreed");
        }
        initialized = true;
    }

    /**
     * This checks nothing; vivo's throws when the manifest lacks the SDK's entries.
     */
    public void checkManifest() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(NOT_INITIALIZED);
            return;
        }
        pushOn = true;
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("reg_id", regId));
        }
        listener.onStateChanged(OK);
    }

    public void turnOffPush(IPushActionListener listener) {
        pushOn = false;
        listener.onStateChanged(OK);
    }

    public void deleteRegid(IPushActionListener listener) {
        regId = null;
        listener.onStateChanged(OK);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (regId != null) {
            listener.onSuccess(regId);
        } else {
            listener.onFail(NO_REG_ID);
        }
    }

    /** The push service's side: the tap on a notification message whose skip content is this. */
    public void deliver(String skipContent) {
        if (regId != null && pushOn) {
            context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                    .putExtra("skip_content", skipContent));
        }
    }
}
