/*
 * Holds the application Context and wires up the networking stack at startup. init stores the
 * context, configures the cookie manager, builds the Melon client on top of that manager's cookie
 * handler, installs the default exception handler, initialises domains and records the user agent.
 * Debug flags and the result-delivery implementation live as static state in other classes and are
 * set through the small static helpers here.
 */
package com.calterio.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.login.GlobalDisposeListener;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.MReportExecutorDelivery;
import com.calterio.core.login.ToastDisposeListener;
import com.calterio.core.login.UniExceptionManager;
import com.calterio.core.utils.UniUA;
import com.calterio.melon.Melon;
import com.calterio.melon.cookie.MFWCookieManager;
import com.calterio.melon.cookie.MfwCookieStore;
import com.calterio.core.utils.BaseDomainUtil;
import com.calterio.melon.http.MExceptionHandler;

public class MFWCore {
    private static Context applicationContext;
    /**
     * Returns null until init has run.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 初始化入口
     * @param context applicationContext
     * @param initConfig 一些配置项
     */
    public static void init(Context context, InitConfig initConfig) {
        applicationContext = context;
        // Must run before Melon.init, which reads the cookie manager from this singleton; the
        // callback forwards cookie-related queries to login and event code.
        MFWCookieManager.init(context, new MfwCookieStore.CookieInfoCallback() {
            @Override
            public String getOpenUuid() {
                return LoginCommon.getOpenUuid();
            }

            @Override
            public String getWhereFrom() {
                return MfwEventFacade.getWhereFrom();
            }

            @Override
            public void updateWebUUID(String string) {
                MfwEventFacade.updateWebUUID(string);
            }
        }, LoginCommon.DEBUG);
        Melon.init(new Melon.Builder(context, LoginCommon.DEBUG_EVENT)
                .setCookie(MFWCookieManager.getSingleInstance().getCookieManager())
                .setNetworkThreadPoolSize(5)
                .setDelivery(new MReportExecutorDelivery(new Handler(Looper.getMainLooper()))));
        MExceptionHandler.setDefault(new UniExceptionManager(context, initConfig));
        BaseDomainUtil.tryInitDomain();
        setUserAgent(UniUA.getUA());
    }

    public static void addDomainSwitchListener(BaseDomainUtil.DomainSwitchListener listener) {
        BaseDomainUtil.addDomainSwitchListener(listener);
    }

    /**
     * Options for init, built with chained setters that each return this; any field left unset
     * stays null, and the whole object is passed to UniExceptionManager.
     */
    public static class InitConfig {
        private String guestToken;
        private String devVersion;
        private String oauthConsumerKey;
        private GlobalDisposeListener globalDisposeListener;
        private ToastDisposeListener toastDisposeListener;

        public String getGuestToken() {
            return guestToken;
        }

        public String getDevVersion() {
            return devVersion;
        }

        public String getOauthConsumerKey() {
            return oauthConsumerKey;
        }

        public ToastDisposeListener getToastDisposeListener() {
            return toastDisposeListener;
        }

        public GlobalDisposeListener getGlobalDisposeListener() {
            return globalDisposeListener;
        }

        public InitConfig setOauthConsumerKey(String oauthConsumerKey) {
            this.oauthConsumerKey = oauthConsumerKey;
            return this;
        }

        public InitConfig setGlobalDisposeListener(GlobalDisposeListener globalDisposeListener) {
            this.globalDisposeListener = globalDisposeListener;
            return this;
        }

        public InitConfig setToastDisposeListener(ToastDisposeListener toastDisposeListener) {
            this.toastDisposeListener = toastDisposeListener;
            return this;
        }

        public InitConfig setDevVersion(String devVersion) {
            this.devVersion = devVersion;
            return this;
        }

        public InitConfig setGuestToken(String guestToken) {
            this.guestToken = guestToken;
            return this;
        }
    }

    /**
     * Sets a static flag; init passes the flag's current value to the cookie manager.
     */
    public static void enableDebug(boolean debug) {
        LoginCommon.DEBUG = debug;
    }

    private static void setUserAgent(String UA) {
        LoginCommon.UserAgent = UA;
    }


    /**
     * 下面的接口允许使用者使用自己的ExecutorDelivery来处理请求结果的分发
     */
    public static void setMelonExecutorDelivery(ExecutorDelivery executorDelivery){
        MReportExecutorDelivery.setExecutorDeliveryImpl(executorDelivery);
    }
}
