/*
 * Cookie store keyed only by cookie name, so one cookie per name is kept whatever its domain. When
 * the store is empty it seeds itself from preferences with the uuid, open udid, channel and
 * registered persistent names. Each add saves the uuid and persistent names to preferences and
 * mirrors the cookie into the Android WebView CookieManager on a single background thread. Reads
 * return version-0 copies, filtered by host when a URI is given. removeAll expires everything in
 * the WebView and then reseeds the base cookies.
 */
package com.calterio.core.login.cookie;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.calterio.core.eventsdk.GeneralCookiesEvent;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.util.PreferenceHelper;
import com.calterio.core.utils.BaseDomainUtil;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UniCookieStore implements CookieStore {
    public static final String KEY_MFW_UUID = "mfw_uuid";
    public static final String KEY_OPEN_UDID = "__openudid";
    /**
     * Static, so names registered here apply to every instance; their values are saved in
     * preferences under the upper-cased name.
     */
    private static final Set<String> persistentKeys = new HashSet<String>();
    /**
     * Last persisted value per name, used to skip writing preferences again when the value is
     * unchanged.
     */
    private Map<String, String> persistentKeysInf = new HashMap<String, String>();
    /**
     * Keyed by name, so adding a cookie replaces any earlier cookie with the same name, even one
     * for another domain.
     */
    private ConcurrentHashMap<String, HttpCookie> cookiesMap;
    private PreferenceHelper preferenceHelper;
    /**
     * The uuid last written to preferences, compared in add to detect changes.
     */
    private String uuid;
    /**
     * One worker thread keeps WebView cookie writes in submission order and off the caller's
     * thread.
     */
    private Executor threadPool = Executors.newSingleThreadExecutor();

    public UniCookieStore(Context context) {
        preferenceHelper = new PreferenceHelper(context, "MfwUniLoginBasePre");
        cookiesMap = new ConcurrentHashMap<String, HttpCookie>();
        // preferenceHelper must already exist here, because seeding reads from it.
        initUUID();
    }

    /**
     * Fills an empty store with the base cookies (uuid, open udid, channel and persisted keys).
     */
    private void initUUID() {
        // Seeding runs on construction and again whenever the map is empty, for example after
        // removeAll or before a read of an emptied store.
        if (cookiesMap != null && cookiesMap.size() > 0) {
            return;
        }

        cookiesMap = new ConcurrentHashMap<String, HttpCookie>();
        // An exception ends seeding silently, leaving whatever cookies were created before it.
        try {
            uuid = preferenceHelper.readString(KEY_MFW_UUID);
            if (!TextUtils.isEmpty(uuid)) {
                createCookie(KEY_MFW_UUID, uuid);
                MfwEventFacade.updateWebUUID(uuid);
            }

            // Added even when no uuid is stored, unlike the uuid and channel cookies.
            createCookie(KEY_OPEN_UDID, LoginCommon.getOpenUuid());

            if (!TextUtils.isEmpty(MfwEventFacade.getWhereFrom())) {
                createCookie("mfw_chid", MfwEventFacade.getWhereFrom());
            }

            // Only names registered before this runs are restored; values are looked up under the
            // upper-cased name that add writes.
            for (String key : persistentKeys) {
                String upperKey = key.toUpperCase();
                String value = preferenceHelper.readString(upperKey);
                if (!TextUtils.isEmpty(value)) {
                    persistentKeysInf.put(key, value);
                    createCookie(key, value);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {

        if (cookie == null || cookiesMap == null) {
            return;
        }

        String name = cookie.getName();
        String value = cookie.getValue();

        // A cookie whose name and value equal a stored one is ignored entirely: its domain is not
        // updated and nothing is persisted or synced to the WebView.
        if (cookiesMap.containsKey(name)) {
            if (cookiesMap.get(name) != null
                    && TextUtils.equals(value, cookiesMap.get(name).getValue())) {
                return;
            }
        }

        try {
            // An empty domain becomes the URI host from its first dot on, or the current base host
            // when there is no URI.
            tryUpdateCookieDomain(uri, cookie);

            cookiesMap.put(name, cookie);
            // A null value throws here; the catch swallows it, so the map keeps the cookie but
            // nothing is persisted, and the WebView sync below still runs.
            if (KEY_MFW_UUID.equals(cookie.getName()) && !cookie.getValue().equals(uuid)) {
                uuid = cookie.getValue();
                preferenceHelper.write(KEY_MFW_UUID, cookie.getValue());
                MfwEventFacade.updateWebUUID(uuid);
            }

            // The value is written only when it differs from the last persisted one, under the
            // upper-cased name.
            if (persistentKeys.contains(cookie.getName())
                    && !cookie.getValue().equals(persistentKeysInf.get(cookie.getName()))) {
                String key = cookie.getName();
                String persistentValue = cookie.getValue();
                persistentKeysInf.put(key, persistentValue);
                preferenceHelper.write(key.toUpperCase(), persistentValue);
            }
        } catch (Exception e) {

        }

        // A version-0 copy renders through toString as plain name=value, which is the form the
        // WebView setCookie call receives.
        HttpCookie cookieNew = new HttpCookie(name, value);
        cookieNew.setDomain(cookie.getDomain());
        cookieNew.setVersion(0);

        syncCookieToWebView(cookieNew);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return generateCookies(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return generateCookies(null);
    }

    private List<HttpCookie> generateCookies(URI uri) {
        // An emptied store is reseeded before reading, so reads after clearing still return the
        // base cookies.
        initUUID();
        List<HttpCookie> httpCookies = new ArrayList<HttpCookie>();
        try {
            if (cookiesMap != null) {
                for (HttpCookie cookie : cookiesMap.values()) {
                    if (uri != null && !hostMatches(uri.getHost(), cookie.getDomain())) {
                        continue;
                    }
                    // Fresh copies are returned, so callers changing them do not alter the stored
                    // cookies.
                    HttpCookie cookieNew = new HttpCookie(cookie.getName(), cookie.getValue());
                    cookieNew.setDomain(cookie.getDomain());
                    cookieNew.setVersion(0);
                    httpCookies.add(cookieNew);
                }
            }
        } catch (Exception e) {
        }
        return httpCookies;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean success = false;
        try {
            if (cookiesMap != null) {
                // Both domain and name must match. A cookie with the right name but another domain
                // is left in place. A null cookie throws inside the try and yields false.
                for (Map.Entry<String, HttpCookie> entry : cookiesMap.entrySet()) {
                    String key = entry.getKey();
                    HttpCookie value = entry.getValue();
                    if (TextUtils.equals(value.getDomain(), cookie.getDomain())
                            && TextUtils.equals(value.getName(), cookie.getName())) {
                        if (cookiesMap.remove(key) != null) {
                            success = true;
                        }
                        // Names are map keys, so at most one entry can match.
                        break;
                    }
                }

                if (success) {
                    // The WebView expiry uses the passed cookie's domain, not the stored one's.
                    removeWebViewCookie(cookie);
                }
            }
        } catch (Exception e) {
        }

        return success;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    @Override
    public boolean removeAll() {
        try {
            if (cookiesMap != null) {
                // Each removed entry is also expired in the WebView; clear then drops anything
                // left in the map.
                for (Map.Entry<String, HttpCookie> entry : cookiesMap.entrySet()) {
                    String key = entry.getKey();
                    HttpCookie value = entry.getValue();
                    if (cookiesMap.remove(key) != null) {
                        removeWebViewCookie(value);
                    }
                }
                cookiesMap.clear();
            }
        } finally {
            // Runs even if clearing throws, so the base cookies are recreated from preferences and
            // synced to the WebView again.
            initUUID();
            if (LoginCommon.DEBUG) {
                BaseDomainUtil.tryInitDomain();
            }
        }

        // Reports true whether or not anything was removed.
        return true;
    }

    private static boolean hostMatches(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String base = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.US);
        if (base.length() == 0) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        return h.equals(base) || h.endsWith("." + base);
    }

    /**
     * Unlike add, this skips the duplicate check and the preference writes; the domain comes from
     * the current base host since no URI is given.
     */
    private void createCookie(String key, String value) {
        HttpCookie cookie = new HttpCookie(key, value);
        cookie.setVersion(0);
        tryUpdateCookieDomain(null, cookie);
        cookiesMap.put(cookie.getName(), cookie);

        syncCookieToWebView(cookie);
    }

    private void tryUpdateCookieDomain(URI uri, HttpCookie httpCookie) {
        if (TextUtils.isEmpty(httpCookie.getDomain())) {
            if (uri != null && uri.getHost() != null)
                httpCookie.setDomain(uri.getHost().substring(uri.getHost().indexOf(".")));
            else
                httpCookie.setDomain(BaseDomainUtil.getCurrentHost());
        }
    }

    /**
     * Removing the open udid cookie is reported through GeneralCookiesEvent together with the
     * caller's stack trace.
     */
    private void removeWebViewCookie(final HttpCookie cookies) {

        if (KEY_OPEN_UDID.equals(cookies.getName())) {
            GeneralCookiesEvent.send(
                    cookies.getName(),
                    cookies.toString(),
                    Log.getStackTraceString(new Throwable())
            );
        }

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CookieManager mCookieManager = CookieManager.getInstance();
                    // expire the cookie in the WebView store
                    String cookieString = cookies.getName() + "=" + ";Max-Age=0";
                    // A cookie without a domain is expired for both the current host and the NET
                    // cookie domain; the SG cookie domain is always expired as well.
                    if (TextUtils.isEmpty(cookies.getDomain())) {
                        mCookieManager.setCookie(BaseDomainUtil.getCurrentHost(), cookieString);
                        mCookieManager.setCookie(BaseDomainUtil.NET_COOKIE_DOMAIN, cookieString);
                    } else {
                        mCookieManager.setCookie(cookies.getDomain(), cookieString);
                    }
                    mCookieManager.setCookie(BaseDomainUtil.SG_COOKIE_DOMAIN, cookieString);
                    // CookieManager.flush exists only from API 21, so older devices skip the flush
                    // to persistent storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mCookieManager.flush();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void syncCookieToWebView(final HttpCookie cookie) {

        // Setting the open udid cookie is reported along with the caller's stack trace.
        if (KEY_OPEN_UDID.equals(cookie.getName())) {
            GeneralCookiesEvent.send(
                    cookie.getName(),
                    cookie.toString(),
                    Log.getStackTraceString(new Throwable())
            );
        }

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CookieManager mCookieManager = CookieManager.getInstance();
                    // Written to the same targets as in removal, this time with the cookie's
                    // name=value string instead of an expiry.
                    if (TextUtils.isEmpty(cookie.getDomain())) {
                        mCookieManager.setCookie(BaseDomainUtil.getCurrentHost(), cookie.toString());
                        mCookieManager.setCookie(BaseDomainUtil.NET_COOKIE_DOMAIN, cookie.toString());
                    } else {
                        mCookieManager.setCookie(cookie.getDomain(), cookie.toString());
                    }
                    mCookieManager.setCookie(BaseDomainUtil.SG_COOKIE_DOMAIN, cookie.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mCookieManager.flush();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A name takes effect on the next seeding, so it must be registered before the store is built
     * or cleared for a saved value to be restored.
     */
    public static void addPersistentCookieName(String cookieName) {
        persistentKeys.add(cookieName);
    }
}
