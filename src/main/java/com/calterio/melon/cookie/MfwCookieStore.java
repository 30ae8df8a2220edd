/*
 * Keeps cookies in memory, in lists keyed by a domain string, and mirrors each change into the
 * WebView cookie manager on a single background thread. Construction seeds the store from
 * preferences and from CookieInfoCallback. add replaces any cookie of the same name under the same
 * key, while remove and removeAll also expire or wipe the WebView copies. Every public method that
 * touches the map is synchronized on the store. WebView writes happen later, in queue order, off
 * the caller's thread.
 */
package com.calterio.melon.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calterio.core.utils.BaseDomainUtil;
import com.calterio.core.login.util.PreferenceHelper;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 内存中的 Cookie 存储, 并与 WebView 的 Cookies 同步
 */

public class MfwCookieStore implements CookieStore {

    public static final String KEY_OPEN_UDID = "__openudid";
    public static final String KEY_MFW_UUID = "mfw_uuid";
    public static final String MFW_CHID = "mfw_chid";

    /**
     * These are static so MFWCookieManager.init can set them before the store exists, since the
     * constructor already reads the callback.
     */
    public static CookieInfoCallback infoCallback;
    public static boolean isDebug;
    private final Map<String, List<HttpCookie>> memoryCookies;
    private Executor threadPool;
    private PreferenceHelper preference;

    /**
     * The map and the executor are created before initUUID, because seeding adds cookies and each
     * add queues a WebView sync on the executor.
     */
    public MfwCookieStore(Context context) {
        memoryCookies = new HashMap<String, List<HttpCookie>>();
        threadPool = Executors.newSingleThreadExecutor();
        preference = new PreferenceHelper(context, "MfwUniLoginBasePre");
        initUUID();
    }

    /**
     * Seeds the store. The saved web uuid, when present, is pushed to the callback and added. The
     * open udid is always added, and the channel id only when it is non-empty. removeAll calls
     * this again after clearing.
     */
    private synchronized void initUUID() {
        String webUUID = preference.readString(KEY_MFW_UUID);
        if (!TextUtils.isEmpty(webUUID)) {
            updateWebUUID(webUUID);
            addSpCookie(KEY_MFW_UUID, webUUID);
        }
        addSpCookie(KEY_OPEN_UDID, getOpenUuid());
        String chid = getWhereFrom();
        if (!TextUtils.isEmpty(chid)) {
            addSpCookie(MFW_CHID, chid);
        }
    }

    private void updateWebUUID(String webUUID) {
        if (infoCallback != null) {
            infoCallback.updateWebUUID(webUUID);
        }
    }

    private String getOpenUuid() {
        String openUuid = "";
        if (infoCallback != null) {
            openUuid = infoCallback.getOpenUuid();
        }
        return openUuid;
    }

    private String getWhereFrom() {
        String whereFrom = "";
        if (infoCallback != null) {
            whereFrom = infoCallback.getWhereFrom();
        }
        return whereFrom;
    }

    /**
     * These cookies are stored under the current host string itself, not through getHost. As a
     * result, get finds them only for a URI whose key equals that string.
     */
    private synchronized void addSpCookie(String key, String value) {
        HttpCookie cookie = createCookie(key, value);
        add(BaseDomainUtil.getCurrentHost(), cookie);
    }

    private synchronized HttpCookie createCookie(String key, String value) {
        HttpCookie cookie = new HttpCookie(key, value);
        cookie.setVersion(0);
        cookie.setDomain(BaseDomainUtil.getCurrentHost());
        return cookie;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie httpCookie) {
        add(getHost(uri), httpCookie);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // Returns a new list, so callers may change it without touching the store. The list is
        // empty when the URI maps to no key or the key has no cookies.
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        String key = getHost(uri);
        if (!TextUtils.isEmpty(key)) {
            List<HttpCookie> cookies = memoryCookies.get(key);
            if (cookies != null) {
                ret.addAll(cookies);
            }
        }
        return ret;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        for (String key : memoryCookies.keySet()) {
            List<HttpCookie> cookies = memoryCookies.get(key);
            if (cookies != null) {
                ret.addAll(cookies);
            }
        }
        return ret;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie httpCookie) {
        List<HttpCookie> userCookies = memoryCookies.get(getHost(uri));
        boolean ret = false;
        if (userCookies != null && httpCookie != null) {
            ret = userCookies.remove(httpCookie);
        }
        if (ret) {
            removeWebViewCookie(httpCookie);
        }
        return ret;
    }

    @Override
    public synchronized boolean removeAll() {
        try {
            memoryCookies.clear();
            CookieManager.getInstance().removeAllCookies(null);
        } finally {
            initUUID();
            if (isDebug) {
                BaseDomainUtil.tryInitDomain();
            }
        }
        return true;
    }

    /**
     * 转换为 host 作为 key
     */
    private String getHost(URI uri) {
        if (uri == null) {
            return null;
        }
        String host;
        if (uri.getHost() == null) {
            host = uri.toString();
            if (BaseDomainUtil.CN_COOKIE_DOMAIN.equals(host) ||
                    BaseDomainUtil.SG_COOKIE_DOMAIN.equals(host) ||
                    BaseDomainUtil.NET_COOKIE_DOMAIN.equals(host) ||
                    BaseDomainUtil.DEV_COOKIE_DOMAIN.equals(host)) {
            } else {
                host = null;
            }
        } else {
            host = uri.getHost().substring(uri.getHost().indexOf("."));
        }
        return host;
    }


    /**
     * 异步线程同步至 WebView
     */
    private void syncCookieToWebView(final HttpCookie cookie) {
        // Runs on the single-thread executor, so WebView writes keep the order of the adds. Any
        // exception is dropped and the memory copy stays as it is.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cookieString = createAddCookies(cookie);
                    updateWebViewCookies(cookie, cookieString);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Any cookie with the same name, compared case-sensitively, is dropped from the list first, so
     * each name appears once per key. An empty key or a null cookie is ignored.
     */
    private synchronized void add(String uri, HttpCookie cookie) {
        if (TextUtils.isEmpty(uri) || cookie == null) {
            return;
        }

        List<HttpCookie> list = memoryCookies.get(uri);
        if (list == null) {
            list = new ArrayList<HttpCookie>();
            memoryCookies.put(uri, list);
        } else {
            Iterator<HttpCookie> it = list.iterator();
            while (it.hasNext()) {
                HttpCookie ck = it.next();
                if (cookie.getName().equals(ck.getName())) {
                    it.remove();
                }
            }
        }

        list.add(cookie);
        // Version 0 makes HttpCookie.toString give the plain name=value form, which is what the
        // WebView receives.
        cookie.setVersion(0);

        syncCookieToWebView(cookie);
    }

    /**
     * 将 Cookies 转换为可以直接被 WebView 使用的 String
     */
    public String createAddCookies(HttpCookie cookie) {
        // Example: a secure cookie a=b yields "a=b; Secure". Domain and path are not written into
        // the string.
        String cookieString;
        if (cookie.getSecure()) {
            cookieString = cookie + "; Secure";
        } else {
            cookieString = cookie.toString();
        }
        return cookieString;
    }

    /**
     * 删除 WebView 的 Cookies
     */
    private synchronized void removeWebViewCookie(final HttpCookie cookie) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cookieString = createRemoveCookies(cookie);
                    updateWebViewCookies(cookie, cookieString);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 将 Cookies 转换为可以直接被 WebView 使用, 并移除的 String
     */
    public String createRemoveCookies(HttpCookie cookie) {
        // Max-Age=0 with an empty value tells the WebView to expire the named cookie, for example
        // "a=;Max-Age=0".
        String cookieString = cookie.getName() + "=;Max-Age=0";
        if (cookie.getSecure()) {
            cookieString += "; Secure";
        }
        return cookieString;
    }

    /**
     * 同步 Cookies 到 WebView 的 CookieManager
     */
    public void updateWebViewCookies(HttpCookie cookie, String cookiesStr) {
        CookieManager cookieManager = CookieManager.getInstance();


        // A cookie without a domain is written for the current host and the NET domain. The SG
        // domain always gets a copy, and the DEV domain does too in the dev and prepublic
        // environments. flush then persists all these writes together.
        if (TextUtils.isEmpty(cookie.getDomain())) {
            cookieManager.setCookie(getHttpsUrl(cookie, BaseDomainUtil.getCurrentHost()), cookiesStr);
            cookieManager.setCookie(getHttpsUrl(cookie, BaseDomainUtil.NET_COOKIE_DOMAIN), cookiesStr);
        } else {
            cookieManager.setCookie(getHttpsUrl(cookie, cookie.getDomain()), cookiesStr);
        }
        cookieManager.setCookie(getHttpsUrl(cookie, BaseDomainUtil.SG_COOKIE_DOMAIN), cookiesStr);
        if ("dev".equals(BaseDomainUtil.currentDomain.id) || "prepublic".equals(BaseDomainUtil.currentDomain.id)) {
            cookieManager.setCookie(getHttpsUrl(cookie, BaseDomainUtil.DEV_COOKIE_DOMAIN), cookiesStr);
        }

        cookieManager.flush();
    }

    public String getHttpsUrl(HttpCookie cookie, String host) {
        if (cookie.getSecure()) {
            host = "https://" + host;
        }
        return host;
    }

    /**
     * Supplies the ids the store seeds itself with and receives the saved web uuid. When no
     * callback is set, the store skips these calls.
     */
    public interface CookieInfoCallback {

        void updateWebUUID(String uuid);

        String getOpenUuid();

        String getWhereFrom();
    }
}
