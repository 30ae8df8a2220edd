/*
 * Receives callbacks from the vivo push client. A notification click parses the message's skip
 * content, sends a click event, then hands the content and the parsed model to the shared message
 * handler. A new registration id, when non-empty, is reported to the server together with whether
 * push is enabled on the device.
 */
package com.calterio.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.calterio.push.PushContentModel;
import com.calterio.push.PushMessageHandler;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
        String skipContent = notificationMessage.getSkipContent();
        PushContentModel pushContentModel = PushMessageHandler.parseMsg(skipContent,
                "vivo");
        PushEventManager.sendPushClickEvent(context, pushContentModel, skipContent, true,
                "vivo");
        PushMessageHandler.handleNotificationMessage(context, skipContent, pushContentModel);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // An empty or null id is ignored, so nothing is reported.
        if (!TextUtils.isEmpty(regId)) {
            //Report reg id to server.
            boolean mIsPushOpen = PushUtils.INSTANCE.isPushOpen(context);
            VivoRegRequestModel model = new VivoRegRequestModel(regId, mIsPushOpen);
            PushTokenReporter pushTokenReporter = new PushTokenReporter();
            pushTokenReporter.reportToken("vivo", model, regId);
        }
    }

}
