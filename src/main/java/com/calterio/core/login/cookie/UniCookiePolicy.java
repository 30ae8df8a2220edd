/*
 * Cookie policy that accepts a cookie only when two checks pass. The cookie's domain must match
 * the current base host under HttpCookie.domainMatches, and the request host must be that host or
 * a subdomain of it.
 */
package com.calterio.core.login.cookie;

import com.calterio.core.utils.BaseDomainUtil;

import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Locale;

public class UniCookiePolicy implements CookiePolicy {
    @Override
    public boolean shouldAccept(URI uri, HttpCookie cookie) {
        if (HttpCookie.domainMatches(cookie.getDomain(), BaseDomainUtil.getCurrentHost())
                && hostMatches(uri.getHost(), BaseDomainUtil.getCurrentHost())) {
            return true;
        }
        return false;
    }

    /**
     * Drops a leading dot and ignores case. Host m.b.com against .b.com gives base b.com and
     * matches by suffix, while xb.com fails because the suffix must begin with a dot.
     */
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
}
