/*
 * Switches the app between production, pre-release and development server environments by planting
 * marker cookies through the shared cookie manager and rewriting request hosts. A DomainDesc lists
 * cookie domains, the first being the key domain, plus the cookies to set. switchToDomain makes
 * one entry current, sets its cookies on every listed domain, saves it as JSON in preferences
 * unless it is the production entry, and tells listeners. tryInitDomain restores the saved choice
 * at start-up, and clearSwitchInfo removes cookies and preference and returns to production, whose
 * key domain initHost then puts into API URLs.
 */
package com.calterio.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.calterio.melon.cookie.MFWCookieManager;
import com.calterio.core.login.util.PreferenceHelper;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class BaseDomainUtil {
    // cookie
    public static final String NET_COOKIE_DOMAIN = ".travelsite-img.example";
    public static final String SG_COOKIE_DOMAIN = ".travelsite-sg.example";
    public static final String DEV_COOKIE_DOMAIN = ".travelsite-dev.example";
    public static final String DEV_COOKIE_KEY = "develop";
    public static final String CN_COOKIE_DOMAIN = ".travelsite.example";
    public static final String PREPUBLISH_COOKIE_KEY = "branpub";

    //切换保持手段
    public static final String DOMAIN_PREFER_KEY = "domain_prefer_key2";
    /**
     * Matches, anywhere in the string, an http or https URL whose host runs into a ".travelsite."
     * label; patternDev does the same for the development domain.
     */
    private static Pattern pattern = Pattern.compile("(http(s)?://([A-Z0-9a-z._\\-])*"
            + "\\.travelsite\\.(:[0-9]{1,4})?([/?#])?([A-Z0-9a-z._\\-?#&~%/=])*)", Pattern.CASE_INSENSITIVE);
    private static Pattern patternDev = Pattern.compile("(http(s)?://([A-Z0-9a-z._\\-])*"
            + "\\.travelsite-dev\\.example(:[0-9]{1,4})?([/?#])?([A-Z0-9a-z._\\-?#&~%/=])*)", Pattern.CASE_INSENSITIVE);

    /**
     * Notified in registration order on every successful switch; the shown code only ever adds to
     * this list.
     */
    private static ArrayList<DomainSwitchListener> listeners =
            new ArrayList<BaseDomainUtil.DomainSwitchListener>();

    // 预发布
    public final static DomainDesc PREPUBLIC;
    // 开发环境
    public final static DomainDesc MFWDEV;
    // 正式
    public final static DomainDesc DEFAULT_DOMAIN;

    /**
     * Starts as DEFAULT_DOMAIN and is replaced only by switchToDomain; getCurrentHost and initHost
     * read it.
     */
    public static DomainDesc currentDomain;

    public static class DomainDesc {
        public String id;
        public ArrayList<String> domain;
        public ArrayList<CookieDesc> cookies;

        public String getKeyDomain() {
            if (domain != null && domain.size() > 0) {
                return domain.get(0);
            }

            return null;
        }
    }

    public static class CookieDesc {
        public String key;
        public String desc;
        public String value;
    }

    static {
        // PREPUBLIC lists two cookie domains, so its single cookie is planted on both; the cookie
        // value stays null until switchToPrePublish fills it.
        PREPUBLIC = new DomainDesc();
        PREPUBLIC.id = "prepublic";
        PREPUBLIC.domain = new ArrayList<String>();
        PREPUBLIC.domain.add(CN_COOKIE_DOMAIN);
        PREPUBLIC.domain.add(NET_COOKIE_DOMAIN);

        CookieDesc prePublicCookie = new CookieDesc();
        prePublicCookie.desc = "预发布";
        prePublicCookie.key = PREPUBLISH_COOKIE_KEY;

        PREPUBLIC.cookies = new ArrayList<CookieDesc>();
        PREPUBLIC.cookies.add(prePublicCookie);

        MFWDEV = new DomainDesc();
        MFWDEV.id = "dev";
        MFWDEV.domain = new ArrayList<String>();
        MFWDEV.domain.add(DEV_COOKIE_DOMAIN);

        CookieDesc cookieDesc = new CookieDesc();
        cookieDesc.desc = "开发环境";
        cookieDesc.key = DEV_COOKIE_KEY;

        MFWDEV.cookies = new ArrayList<CookieDesc>();
        MFWDEV.cookies.add(cookieDesc);

        // Production carries no cookies, so switching to it plants nothing and only resets
        // currentDomain and notifies listeners.
        DEFAULT_DOMAIN = new DomainDesc();
        DEFAULT_DOMAIN.id = "product";
        DEFAULT_DOMAIN.domain = new ArrayList<String>();
        DEFAULT_DOMAIN.domain.add(CN_COOKIE_DOMAIN);

        currentDomain = DEFAULT_DOMAIN;
    }

    public static void tryInitDomain() {
        String domain = new PreferenceHelper(MFWCookieManager.getAppContext()).readString(DOMAIN_PREFER_KEY);
        // A saved JSON entry is rebuilt as a new DomainDesc instance, so it never equals
        // DEFAULT_DOMAIN by identity and switchToDomain saves it again.
        if (!TextUtils.isEmpty(domain)) {
            switchToDomain(objectToJson(domain, DomainDesc.class));
        } else {
            initDefaultDomain();
        }
    }

    private static void initDefaultDomain() {
        switchToDomain(DEFAULT_DOMAIN);
    }

    private static void notifyDomainSwitch(String host) {
        for (DomainSwitchListener l: listeners) {
            l.onSwitch(host);
        }
    }

    public static void clearSwitchInfo() {
        //这里只需要删除相应的cookie即可，简单的办法是直接重新设置一个为空值的cookie
        if (currentDomain != DEFAULT_DOMAIN) {
            ArrayList<String> domains = currentDomain.domain;
            ArrayList<CookieDesc> cookies = currentDomain.cookies;

            // When either list is null nothing is removed, so the saved preference and
            // currentDomain stay as they are.
            if (domains != null && cookies != null) {
                new PreferenceHelper(MFWCookieManager.getAppContext()).remove(DOMAIN_PREFER_KEY);

                for (String domain: domains) {
                    URI domainUri = URI.create(domain);
                    for (CookieDesc cookie: cookies) {
                        // A null-valued cookie with the same name and domain as the one
                        // switchToDomain added is handed to removeCookie.
                        HttpCookie httpCookie = new HttpCookie(cookie.key, null);
                        httpCookie.setDomain(domain);
                        MFWCookieManager.getSingleInstance().removeCookie(domainUri, httpCookie);
                    }
                }

                // Runs last, so listeners get the production key domain only after the old cookies
                // and preference are gone.
                initDefaultDomain();
            }
        }
    }

    public static void switchToPrePublish(String branch) {
        // Mutates the shared PREPUBLIC entry in place and relies on the static block having given
        // it exactly one cookie; for branch "feature1" the id and cookie value both become
        // "feature1".
        CookieDesc prePublic = PREPUBLIC.cookies.get(0);
        PREPUBLIC.id = branch;
        prePublic.value = branch;
        prePublic.desc = "预发布：" + branch;

        switchToDomain(PREPUBLIC);
    }

    public static void switchToDEV(String host) {
        CookieDesc prePublic = MFWDEV.cookies.get(0);
        MFWDEV.id = host;
        prePublic.value = host;
        prePublic.desc = "开发环境：" + host;

        switchToDomain(MFWDEV);
    }

    public static void switchToDomain(DomainDesc domainDesc) {
        if (domainDesc != null) {
            String keyDomain = domainDesc.getKeyDomain();
            // An entry without a key domain is rejected before any state changes, so currentDomain
            // and the cookies stay untouched.
            if (TextUtils.isEmpty(keyDomain)) {
                return;
            }
            currentDomain = domainDesc;

            ArrayList<CookieDesc> cookies = domainDesc.cookies;
            if (cookies != null && cookies.size() > 0) {
                // Every cookie is added for every listed domain, so PREPUBLIC yields its one
                // cookie on each of its two domains.
                for (String domain: domainDesc.domain) {
                    URI domainUri = URI.create(domain);
                    for (CookieDesc cookie: cookies) {
                        HttpCookie httpCookie = new HttpCookie(cookie.key, cookie.value);
                        httpCookie.setDomain(domain);

                        MFWCookieManager.getSingleInstance().addCookie(domainUri, httpCookie);
                    }
                }
            }

            // 如果设置的是正式环境，不保存记录
            if (domainDesc != DEFAULT_DOMAIN) {
                PreferenceHelper prefHelper = new PreferenceHelper(MFWCookieManager.getAppContext());
                HashMap<String, Object> values = new HashMap<String, Object>();
                // The whole entry, cookie values included, is serialized so tryInitDomain can
                // replay it on the next start.
                values.put(DOMAIN_PREFER_KEY, objectToJson(domainDesc));
                prefHelper.apply(values);
            }

            // Listeners receive the key domain, for example ".travelsite-dev.example" after a
            // development switch.
            notifyDomainSwitch(keyDomain);
        }
    }

    public static String replaceHost(String url, String host) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // Replaces the host's last two dot labels with the given host: "api.travelsite.example"
        // with ".travelsite-dev.example" becomes "api.travelsite-dev.example". Hosts with fewer
        // than two dots are left as they are, and the authority is set to the host alone, so any
        // port in the URL is dropped.
        builder.authority(uri.getHost().replaceAll("(\\.[^.]+){2}$", host));
        return builder.build().toString();
    }

    public static String initHost(String apiUrl) {
        // Returns the URL unchanged only when the current entry has no key domain.
        if (TextUtils.isEmpty(BaseDomainUtil.getCurrentHost())) {
            return apiUrl;
        }

        return replaceHost(apiUrl, BaseDomainUtil.currentDomain.getKeyDomain());
    }

    public static String getCurrentHost(){
        return BaseDomainUtil.currentDomain.getKeyDomain();
    }

    private static String objectToJson(Object object) {
        return new GsonBuilder().create().toJson(object);
    }

    private static <T> T objectToJson(String json, Class<T> cls) {
        return new GsonBuilder().create().fromJson(json, cls);
    }

    public static interface DomainSwitchListener {
        void onSwitch(String host);
    }

    public static void addDomainSwitchListener(DomainSwitchListener l) {
        listeners.add(l);
    }

    public static boolean isMFWRequest(String url) {
        if (!TextUtils.isEmpty(url)) {
            // find() accepts a match anywhere, so a matching URL embedded in a longer string also
            // counts.
            return pattern.matcher(url).find() || patternDev.matcher(url).find();
        }

        return false;
    }
}
