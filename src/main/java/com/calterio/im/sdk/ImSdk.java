package com.calterio.im.sdk;

import android.content.Context;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.events.PageAttributeModelConfig;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.im.common.polling.PollingManager;
import com.calterio.im.sdk.eventbus.BaseEventBusIndex;
import com.calterio.im.sdk.eventconfig.IMPageConfig;
import com.calterio.merchant.localpush.ImLocalPushManager;

/**
 * The entry of the IM part, set up by the app at start: the app's link handler (links that IM's own router does not
 * know, UrlJump), the folder of IM's cached files, and the login observer that runs IM's polling while a user is
 * logged in.
 */
public class ImSdk {

    /**
     * Opens a link of the app (a web page, a page of the app) that IM's router hands on.
     */
    public interface IMUrlJump {
        void onJump(Context context, String url, ClickTriggerModel trigger);
    }

    private static volatile ImSdk sInstance;

    private IMUrlJump mUrlJump;
    private String mImCachePath;
    private final ImGlobalPollingModel mPollingModel = new ImGlobalPollingModel();

    private ImSdk() {
        // the IM screens' subscriber index, read when the app's EventBus is first built
        EventBusManager.addIndex(new BaseEventBusIndex());
    }

    public static ImSdk getInstance() {
        if (sInstance == null) {
            synchronized (ImSdk.class) {
                if (sInstance == null) {
                    sInstance = new ImSdk();
                }
            }
        }
        return sInstance;
    }

    public IMUrlJump getUrlJump() {
        return mUrlJump;
    }

    public void setUrlJump(IMUrlJump urlJump) {
        mUrlJump = urlJump;
    }

    public String getImCachePath() {
        return mImCachePath;
    }

    public void setImCachePath(String imCachePath) {
        mImCachePath = imCachePath;
    }

    /**
     * The IM screens' page names and URIs for the event SDK (PageEventCollection).
     */
    public PageAttributeModelConfig getEventPageConfig() {
        return new IMPageConfig();
    }

    /**
     * At login the app's polling starts (again, after a logout or a pause), its new messages shown as local
     * notifications; at logout it stops.
     */
    public OnLoginActionListener getLoginObserver(final Context context) {
        return new OnLoginActionListener() {
            @Override
            public void onLogin() {
                PollingManager manager = PollingManager.getInstance();
                manager.setLocalPushManager(new ImLocalPushManager(context));
                manager.startAllPolling();
                manager.startPollingModel(mPollingModel);
                manager.resumeAllPolling();
            }

            @Override
            public void onLogout() {
                PollingManager manager = PollingManager.getInstance();
                manager.stopAllPolling();
                manager.stopPollingModel(mPollingModel);
            }
        };
    }
}
