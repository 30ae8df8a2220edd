/*
 * Lazily built singleton that creates the UniCookieStore and wraps it with UniCookiePolicy in a
 * java.net CookieManager. It installs that manager as the process-wide default CookieHandler. Its
 * add and remove helpers that take a key fill in a missing domain before delegating to the store,
 * while the HttpCookie overloads pass cookies straight through.
 */
package com.calterio.core.login.cookie;

import android.text.TextUtils;

import com.calterio.core.MFWCore;
import com.calterio.core.utils.BaseDomainUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

public class MFWCookieManager {
    private UniCookieStore mUniCookieStore;
    private CookieManager cookieManager;
    private static MFWCookieManager singleInstace;

    /**
     * The first call builds the store, seeds it from preferences and replaces the default
     * CookieHandler; later calls return the same instance.
     */
    public static MFWCookieManager getSingleInstace() {
        if (singleInstace == null) {
            singleInstace = new MFWCookieManager();
        }
        return singleInstace;
    }

    private MFWCookieManager() {
        mUniCookieStore = new UniCookieStore(MFWCore.getApplicationContext());
        cookieManager = new CookieManager(mUniCookieStore, new UniCookiePolicy());
        // From here on, HttpURLConnection and other users of the default CookieHandler read and
        // write cookies through this store, filtered by UniCookiePolicy.
        CookieHandler.setDefault(cookieManager);
    }

    public void addCookie(URI uri, String key, String value) {
        HttpCookie httpCookie = new HttpCookie(key, value);
        tryUpdateCookieDomain(uri, httpCookie);
        mUniCookieStore.add(uri, httpCookie);
    }

    public void addCookie(URI uri, HttpCookie httpCookie) {
        mUniCookieStore.add(uri, httpCookie);
    }

    public void removeCookie(URI uri, String key) {
        // The null value does not matter, because the store removes by matching domain and name
        // only.
        HttpCookie httpCookie = new HttpCookie(key, null);
        tryUpdateCookieDomain(uri, httpCookie);
        mUniCookieStore.remove(uri, httpCookie);
    }

    public void removeCookie(URI uri, HttpCookie httpCookie) {
        mUniCookieStore.remove(uri, httpCookie);
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public UniCookieStore getUniCookieStore(){
        return mUniCookieStore;
    }

    public void clearCookie(){
        mUniCookieStore.removeAll();
    }

    private void tryUpdateCookieDomain(URI uri, HttpCookie httpCookie) {
        if (TextUtils.isEmpty(httpCookie.getDomain())) {
            if (uri != null && uri.getHost() != null)
                httpCookie.setDomain(uri.getHost().substring(uri.getHost().indexOf(".")));
            else
                httpCookie.setDomain(BaseDomainUtil.getCurrentHost());
        }
    }
}
