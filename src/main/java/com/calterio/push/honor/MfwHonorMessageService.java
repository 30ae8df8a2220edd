/*
 * Honor SDK service that handles token refreshes the same way HonorPushChannel.init handles its
 * first token. A non-empty token is stored with status "0", reported to the server along with the
 * push-enabled state, and announced by a bind event. An empty or null token is stored and sent as
 * a "-1" failure.
 */
package com.calterio.push.honor;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.push.PushTokenReporter;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushInfoTools;
import com.calterio.push.utils.PushUtils;

public class MfwHonorMessageService extends HonorMessageService {
    @Override
    public void onNewToken(String pushToken) {
        if(!TextUtils.isEmpty(pushToken)) {
            PushInfoTools.setPushInfo(getApplicationContext(), 8, "0", pushToken);
            PushTokenReporter tokenReporter = new PushTokenReporter();
            // The push-enabled state is read at the moment of the refresh, so the server gets the
            // current setting.
            HonorRegRequestModel requestModel = new HonorRegRequestModel(pushToken, PushUtils.INSTANCE.isPushOpen(getApplicationContext()));
            tokenReporter.reportToken("honor", requestModel, pushToken);
            PushEventManager.sendPushOnbindHonorEvent(getApplicationContext(), pushToken);
        }else{
            PushInfoTools.setPushInfo(getApplicationContext(), 8, "-1", "pushToken null");
            PushEventManager.sendPushOnbindHonorEvent(new ClickTriggerModel("Push","Push","Push",null,null,ClickTriggerModel.getOnlyUUID(),null),"-1", "-1","pushToken null");
        }
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {

    }
}
