/*
 * GeTui push SDK stand-in (no registry serves the SDK): NOT GeTui's code, and it reaches no GeTui server.
 * initialize gives this install a client id (cid) and hands it to the app's GTIntentService (the service of that type
 * that the manifest declares). deliver() is the push service's side: it hands that service a transmitted
 * (pass-through) message, for a test or a run.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn = true;
    private int messages;
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        GTIntentService.dispatch(context, service -> service.onReceiveClientId(context, clientId));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        logger.log("cid " + clientId);
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** The receipt of a message; accepted when the message came from this install's service. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && taskId != null && messageId != null;
    }

    /** The push service's side: a message with this payload reaches the app, if it is registered and push is on. */
    public void deliver(Context context, String payload) {
        if (clientId == null || !pushOn) {
            return;
        }
        int n = ++messages;
        if (logger != null) {
            logger.log("message " + n);
        }
        GTTransmitMessage message = new GTTransmitMessage("task" + n, "message" + n,
                payload.getBytes(StandardCharsets.UTF_8), context.getPackageName(), clientId);
        GTIntentService.dispatch(context, service -> service.onReceiveMessageData(context, message));
    }
}
