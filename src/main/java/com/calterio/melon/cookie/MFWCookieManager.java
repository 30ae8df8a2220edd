/*
 * Owns the app's single cookie store and the java.net CookieManager built over it, and makes that
 * manager the JVM-wide default CookieHandler. init must run first. It stores the context, plus the
 * store's static callback and debug flag, which getSingleInstance then uses to create the store.
 * The add and remove methods write straight into that store.
 */
package com.calterio.melon.cookie;

import android.content.Context;
import android.text.TextUtils;

import com.calterio.core.utils.BaseDomainUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Cookie 管理器
 */

public class MFWCookieManager {

    private static Context mAppContext;

    private static MFWCookieManager singleInstance;

    private MfwCookieStore mUniCookieStore;

    private CookieManager cookieManager;

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Creates the instance on first call. It throws if init has not supplied a context.
     */
    public static MFWCookieManager getSingleInstance() {
        if (singleInstance == null) {
            singleInstance = new MFWCookieManager();
        }
        return singleInstance;
    }

    public static void init(Context context, MfwCookieStore.CookieInfoCallback infoCallback, boolean isDebug) {
        mAppContext = context;
        MfwCookieStore.infoCallback = infoCallback;
        MfwCookieStore.isDebug = isDebug;
    }

    /**
     * 创建 CookieStore 和 CookieManager，并设为默认的 CookieHandler
     */
    private MFWCookieManager() {
        if (mAppContext == null) {
            throw new IllegalArgumentException("AppContext must not be null , should call init first");
        }
        mUniCookieStore = new MfwCookieStore(mAppContext);
        // UniCookiePolicy decides which response cookies the manager accepts into the store.
        cookieManager = new CookieManager(mUniCookieStore, new UniCookiePolicy());
        CookieHandler.setDefault(cookieManager);
    }

    private void tryUpdateCookieDomain(URI uri, HttpCookie cookie) {
        // Cookies 的 Domain 为空时, 用 uri 的域名或当前域名补上
        if (TextUtils.isEmpty(cookie.getDomain())) {
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost();
                int dot = host.indexOf(".");
                cookie.setDomain(dot >= 0 && host.indexOf(".", dot + 1) >= 0 ? host.substring(dot) : host);
            } else {
                cookie.setDomain(BaseDomainUtil.getCurrentHost());
            }
        }
    }

    public void addCookie(URI uri, String name, String value) {

        if (uri == null) {
            uri = URI.create(BaseDomainUtil.getCurrentHost());
        }
        HttpCookie cookie = new HttpCookie(name, value);
        tryUpdateCookieDomain(uri, cookie);
        mUniCookieStore.add(uri, cookie);
    }

    /**
     * Unlike the other overload, this one leaves the cookie's domain as given.
     */
    public void addCookie(URI uri, HttpCookie cookie) {
        if (uri == null) {
            uri = URI.create(BaseDomainUtil.getCurrentHost());
        }
        mUniCookieStore.add(uri, cookie);
    }

    /**
     * A null uri maps to no list, so nothing is removed.
     */
    public void removeCookie(URI uri, HttpCookie cookie) {
        mUniCookieStore.remove(uri, cookie);
    }

    public void clearCookie() {
        mUniCookieStore.removeAll();
    }


    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public MfwCookieStore getUniCookieStore() {
        return mUniCookieStore;
    }
}
