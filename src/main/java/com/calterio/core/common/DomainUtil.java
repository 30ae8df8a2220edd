/*
 * Keeps the app's base URLs as mutable static strings and derives endpoint prefixes from them by
 * concatenation. Each derived value is built once from the current base, so initDomain must rerun
 * whenever DOMAIN_M or DOMAIN_MAPI changes. The singleton's constructor does that, then registers
 * a listener that swaps hosts on a domain switch and rebuilds the derived values.
 */
package com.calterio.core.common;

import com.calterio.core.utils.BaseDomainUtil;

/**
 * 域名工具类（http协议）
 *
 */
public class DomainUtil {

    public static final String PREPUBLISH_COOKIE_KEY = "branpub";
    public static final String DEV_COOKIE_KEY = "develop";

    public static final String DOMAIN_IM_FAQ_DEFAULT = "https://www.travelapp.example/";
    // 不同环境下的base url。启动时只是域名部分，接口部分在后面才拼接的
    private static final String DEFAULT_DOMAIN_M = "https://m.travelapp.example/";
    private static final String DEFAULT_DOMAIN_MAPI = "https://mapi.travelapp.example/";
    public static String DOMAIN_MAPI = DEFAULT_DOMAIN_MAPI;
    public static String DOMAIN_M = DEFAULT_DOMAIN_M;
    public static String DOMAIN_IM_FAQ = DOMAIN_IM_FAQ_DEFAULT;

    private static DomainUtil domainUtil;

    /**
     * These initialisers run once at class load using the default bases; initDomain later
     * reassigns the same fields.
     */
    public static String REST_MOBILELOG = DOMAIN_MAPI + "mobilelog/rest/";
    public static String URL = DOMAIN_M + "nb/";

    public static String URL_PUBLIC = URL + "public/";
    public static String URL_PRIVATE = URL + "travelguide/";
    public static String REST_URL = DOMAIN_MAPI + "rest/";
    public static String MAPI_SYSTEM_GLOBAL = DOMAIN_MAPI + "system/";
    public static String URL_REST_APP = REST_URL + "app/";
    public static String SHARE_URL = URL_PUBLIC + "sharejump.php?";


    private DomainUtil() {
        initDomain();
        // Registered only once, when getInstance first builds the singleton.
        BaseDomainUtil.addDomainSwitchListener(new BaseDomainUtil.DomainSwitchListener() {
            @Override
            public void onSwitch(String domain) {
                DOMAIN_M = BaseDomainUtil.replaceHost(DOMAIN_M, domain);
                DOMAIN_MAPI = BaseDomainUtil.replaceHost(DOMAIN_MAPI, domain);
                DOMAIN_IM_FAQ = BaseDomainUtil.replaceHost(DOMAIN_IM_FAQ, domain);
                // DOMAIN_IM_FAQ has no derived fields, so only DOMAIN_M and DOMAIN_MAPI feed the
                // rebuild.
                refreshDomains();
            }
        });
    }

    static void refreshDomains() {
        initDomain();
    }

    public static String checkDevelopDomain() {
        if (BaseDomainUtil.currentDomain != BaseDomainUtil.DEFAULT_DOMAIN) {
            return "\u5f00\u53d1"; //开发
        }
        return null;
    }

    public static void clearSwitchInfo() {
        BaseDomainUtil.clearSwitchInfo();
    }

    /**
     * Creates the single instance on the first call; later calls return that same instance.
     */
    public static DomainUtil getInstance() {
        if (domainUtil == null) {
            domainUtil = new DomainUtil();
        }
        return domainUtil;
    }

    /**
     * Order matters: URL_REST_APP reads REST_URL and SHARE_URL reads URL_PUBLIC, so each is set
     * after its source. With the default DOMAIN_M, SHARE_URL becomes that base plus
     * nb/public/sharejump.php?.
     */
    private static void initDomain() {
        REST_URL = DOMAIN_MAPI + "rest/";
        REST_MOBILELOG = DOMAIN_MAPI + "mobilelog/rest/";
        URL_REST_APP = REST_URL + "app/";
        MAPI_SYSTEM_GLOBAL = DOMAIN_MAPI + "system/";

        URL = DOMAIN_M + "nb/";
        URL_PUBLIC = URL + "public/";
        URL_PRIVATE = URL + "travelguide/";
        SHARE_URL = URL_PUBLIC + "sharejump.php?";
    }

    public static boolean isMFWRequest(String url) {
        return BaseDomainUtil.isMFWRequest(url);
    }

    public static void switchToDEV(String domain) {
        BaseDomainUtil.switchToDEV(domain);
    }

    public static void switchToPrePublish(String domain) {
        BaseDomainUtil.switchToPrePublish(domain);
    }


}
