package com.calterio.melon.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Cache headers of a response, kept at least for the request's expire time: a response the server marks as
 * uncacheable is still kept, served from the cache first and refreshed from the network.
 */
public class MHttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response, long expire) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // Volley gives no entry for a response the server marks as not to be cached; a bare one is
        // built from the response so it is kept anyway.
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.etag = response.headers.get("ETag");
        }
        if (entry != null) {
            // ttl is an absolute time in ms: an expire of 60000 keeps the entry at least a minute
            // from now, and never shortens the server's own.
            entry.ttl = Math.max(entry.ttl, System.currentTimeMillis() + expire);
        }
        return entry;
    }
}
