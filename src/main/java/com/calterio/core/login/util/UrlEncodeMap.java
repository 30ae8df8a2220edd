/*
 * Caches URLEncoder results for & and = plus the values of a given map, so getEncodeResult can
 * look them up instead of encoding them again. Only the first cacheEncodeResult call fills the
 * cache, and later calls do nothing.
 */
package com.calterio.core.login.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlEncodeMap {
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private static boolean isInitOver = false;
    private static final HashMap<String, String> map = new HashMap<>();

    public static void cacheEncodeResult(Map<String, String> paramsMap) throws UnsupportedEncodingException {
        if (!isInitOver) {
            synchronized (map) {
                // The check is repeated under the map lock so that concurrent first calls fill the
                // cache only once.
                if (!isInitOver) {
                    map.clear();
                    map.put("&", URLEncoder.encode("&", DEFAULT_PARAMS_ENCODING));
                    map.put("=", URLEncoder.encode("=", DEFAULT_PARAMS_ENCODING));
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        String value = entry.getValue();
                        // The keys of paramsMap are ignored; each value is cached under itself.
                        map.put(value, URLEncoder.encode(value, DEFAULT_PARAMS_ENCODING));
                    }
                    isInitOver = true;
                }
            }
        }
    }

    public static String getEncodeResult(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String realResult = null;
        if (isInitOver) {
            realResult = map.get(str);
        }
        // A cache miss, or any lookup before the cache is filled, falls back to encoding on the
        // spot; a failed encode leaves null.
        if (TextUtils.isEmpty(realResult)) {
            try {
                realResult = URLEncoder.encode(str, DEFAULT_PARAMS_ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return realResult;
    }
}
