/*
 * Sends a push token registration request through Melon. On a network error it re-sends the
 * request from the main thread every 30 seconds, up to three times. A successful response records
 * a token-report event that carries how many retries it took.
 */
package com.calterio.push;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.push.events.PushEventManager;

public class PushTokenReporter {
    private static final int MAX_RETRY_TIMES = 3;
    private static final int DELAY_MILLIS = 30 * 1000;

    private ClickTriggerModel clickTriggerModel = new ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(), null);

    /**
     * Never reset, so the three retries form one budget per reporter instance, shared by all its
     * reportToken calls.
     */
    private int retryTimes = MAX_RETRY_TIMES;

    private Handler handler = new Handler(Looper.getMainLooper());

    public void reportToken(final String channel, final MBaseRequestModel model, final String token) {
        UniGsonRequest request = new UniGsonRequest(Object.class, model, new MHttpCallBack<BaseModel>() {
            @Override
            public void onResponse(BaseModel itemModel, boolean isFromCache) {
                // Counts retries used: starting at 3, two failures leave 1, so success reports 3 -
                // 1 = 2.
                PushEventManager.sendPushTokenReportEvent(channel, clickTriggerModel, token, MAX_RETRY_TIMES - retryTimes);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Once the budget is spent, the error is dropped without an event; at most four
                // requests go out per instance.
                if (retryTimes > 0) {
                    retryTimes--;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportToken(channel, model, token);
                        }
                    }, DELAY_MILLIS);
                }
            }
        });
        Melon.add(request);
    }
}
