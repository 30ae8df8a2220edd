/*
 * Holds the login module's base URLs in static fields derived from two domain roots. The
 * constructor runs once through getInstance: it registers a listener that swaps in a new host and
 * rebuilds the URLs, then applies BaseDomainUtil's initial host. Until getInstance is first
 * called, REST_URL, URL, LOGIN_URL and URL_PUBLIC stay null.
 */
package com.calterio.core.login.util;

import com.calterio.core.utils.BaseDomainUtil;

public class LoginDomainUtil {

    public static final String DEFAULT_DOMAIN_M="https://m.travel-app.example/";
    public static final String DEFAULT_DOMAIN_MAPI="https://mapi.travel-app.example/";

    private static LoginDomainUtil domainUtil;
    public static String DOMAIN_M=DEFAULT_DOMAIN_M;
    public static String DOMAIN_MAPI=DEFAULT_DOMAIN_MAPI;
    public static String LOGIN_URL;
    public static String REST_URL;
    public static String URL;
    public static String URL_PUBLIC;

    private LoginDomainUtil(){
        BaseDomainUtil.addDomainSwitchListener(new BaseDomainUtil.DomainSwitchListener() {
            @Override
            public void onSwitch(String host) {
                DOMAIN_M = BaseDomainUtil.replaceHost(DOMAIN_M,host);
                DOMAIN_MAPI = BaseDomainUtil.replaceHost(DOMAIN_MAPI,host);
                // The derived URLs are built from the domain fields, so they must be rebuilt after
                // the hosts change.
                reinitDomains();
            }
        });

        DOMAIN_M = BaseDomainUtil.initHost(DOMAIN_M);
        DOMAIN_MAPI = BaseDomainUtil.initHost(DOMAIN_MAPI);
        initDomain();
    }

    static void reinitDomains() {
        initDomain();
    }

    public static LoginDomainUtil getInstance() {
        LoginDomainUtil loginDomainUtil = domainUtil;
        if (loginDomainUtil != null) {
            return loginDomainUtil;
        }

        domainUtil = new LoginDomainUtil();
        return domainUtil;
    }

    private static void initDomain() {
        // URL_PUBLIC builds on URL, so URL has to be assigned before it.
        REST_URL = DOMAIN_MAPI + "rest/";
        URL = DOMAIN_M + "nb/";
        LOGIN_URL = DOMAIN_M + "login/";
        URL_PUBLIC = URL + "public/";
    }

}
