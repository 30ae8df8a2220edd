/*
 * Holds the SDK's static state and drives its lifecycle. init stores the application context and
 * config flags, builds shared device info and cache paths, and starts network monitoring; start
 * then syncs web cookies and starts click tracking; destroy tears this down. start and destroy
 * both test the stored context, so start fails before init or after destroy, and a second destroy
 * does nothing. The privacy flag gates reading the web cookie here and sending in EventSender, and
 * it can be changed at run time.
 */
package com.calterio.core.eventsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

class EventSDK {

    private static boolean mIsCatchExceptions;
    private static Context mContext;
    private static boolean isPrivacyAgree;

    static EventsBaseInterface mEventsBaseInterface;

    private static final String __WEB_UUID = "mfw_uuid";

    private static final String COOKIE_URL = "http://stats.example/m_click.php";
    private static final String COOKIE_PATH = ".example";



    static void destroy() {
        if (mContext != null) {
            MfwClickAgent.destroy();
            NetWorkUtil.unregisterReceiver(mContext);
            mContext = null;
        }
    }

    static Context getContext() {
        return mContext;
    }

    static void init(MfwEventConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("EventSDK init config is null");
        }

        // Keeps the application context instead of the caller's, so the static field does not hold
        // an activity.
        mContext = config.getContext().getApplicationContext();
        mEventsBaseInterface = config.getBaseInterface();
        mIsCatchExceptions = config.isCatchUncaughtExceptions();
        isPrivacyAgree = config.isPrivacyAgree();

        debugEnable(config.isDebugEnable());

        // Device info must be set before start, which reads the open UUID from it.
        EventCommon.DeviceInfo = EventDeviceInfo.newInstance(mContext, config);
        DataCache.initPath(config.getCachePath(), config.getCacheFile(), config.getCacheSize());
        MfwClickAgent.preInit();
        NetWorkUtil.init(mContext); // 初始化网络监听
    }

    static void debugEnable(boolean isDebugEnable) {
        EventCommon.DEBUG = isDebugEnable;
    }

    static void debugServerEnable(boolean debugServerEnable) {
        EventCommon.DEBUG_SERVER_ENABLE = debugServerEnable;
    }

    static void updatePrivacyAgree(boolean isPrivacyAgree) {
        EventSDK.isPrivacyAgree = isPrivacyAgree;
    }

    static boolean isPrivacyAgree() {
        return isPrivacyAgree;
    }

    @SuppressLint("StaticFieldLeak")
    private static void parseWebCookie(final Context context, final String openUuid) {
        // Runs only while no web UUID is known and privacy is agreed. A pass that finds none
        // stores "", which still counts as empty, so the next call tries again.
        if (TextUtils.isEmpty(EventCommon.webUuid) && isPrivacyAgree()) {
            WebView web = new WebView(context);
            web.loadUrl(COOKIE_URL);
            String str = "";
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                str = cookieManager.getCookie(COOKIE_PATH);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(str)) {
                // Cookies come as "k=v; k2=v2". For an entry like " mfw_uuid=abc", the text after
                // the last "=" is kept, giving "abc".
                String[] strArr = str.split(";");
                for (String item : strArr) {
                    if (item.trim().startsWith(__WEB_UUID)) {
                        String[] ss = item.split("=");
                        if (ss.length > 1) {
                            EventCommon.webUuid = ss[ss.length - 1];
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(EventCommon.webUuid)) {
                EventCommon.webUuid = "";
            }
        }

        // Runs whether or not privacy is agreed. Off the calling thread, it writes the open UUID
        // and, when one is set, the channel id as cookies, then syncs them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CookieManager cookieManager;
                try {
                    cookieManager = CookieManager.getInstance();
                } catch (Exception e) {
                    return;
                }
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(COOKIE_PATH, "__openudid=" + openUuid);
                if (!TextUtils.isEmpty(EventCommon.whereFrom)) {
                    cookieManager.setCookie(COOKIE_PATH, "MFW_CHID=" + EventCommon.whereFrom);
                }
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.sync();
            }
        }).start();
    }

    static boolean start() {
        // Returns false and does nothing if init has not run or destroy has cleared the context.
        if (mContext != null) {
            parseWebCookie(mContext, EventCommon.DeviceInfo.getOpenUuid());
            MfwClickAgent.init(mContext);
        } else {
            return false;
        }
        return true;
    }

}
