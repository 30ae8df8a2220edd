/*
 * Accepts a cookie only when its domain matches the current host and the request's host contains
 * that host string. All other cookies are refused.
 */
package com.calterio.melon.cookie;

import com.calterio.core.utils.BaseDomainUtil;

import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

/**
 * 针对域名检查，以便使得 Volley 拿到所有有效的 Cookies 供 Stack 添加
 */
public class UniCookiePolicy implements CookiePolicy {

    @Override
    public boolean shouldAccept(URI uri, HttpCookie cookie) {
        return HttpCookie.domainMatches(cookie.getDomain(), BaseDomainUtil.getCurrentHost()) &&
                uri.getHost().contains(BaseDomainUtil.getCurrentHost());
    }
}
