/*
 * Builds an OAuth-style HMAC-SHA1 signature. The public getOauthSignature overloads trim the URL,
 * drop any old signature parameter, assemble a base string from the method, the URL and the sorted
 * percent-encoded parameters, and sign it with the percent-encoded secret. The result is returned
 * as Base64 text.
 */
package com.calterio.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全工具
 */
public final class SecurityTools{
    private static final String HMAC_SHA1 = "HmacSHA1";

    public SecurityTools() {
    }

    static String percentEncode(String value) {
        return rawUrlEncoder(value);
    }

    /**
     * Skips the oauth_signature, origin and secret entries, percent-encodes each remaining key and
     * value, sorts by encoded key and then by value, and joins the results as key=value pairs
     * separated by ampersands.
     */
    private static String encodeParams(String method, String url, TreeMap<String, String> params) {
        List<Map<String, String>> encodeList = new ArrayList();
        Iterator iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            final Entry<String, String> entry = (Entry)iterator.next();
            if (!"oauth_signature".equals(entry.getKey()) && !"origin".equals(entry.getKey()) && !"secret".equals(entry.getKey())) {
                encodeList.add(new HashMap<String, String>() {
                    {
                        this.put(SecurityTools.percentEncode((String)entry.getKey()), SecurityTools.percentEncode((String)entry.getValue()));
                    }
                });
            }
        }

        encodeList.sort(new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> o1, Map<String, String> o2) {
                Entry<String, String> entry1 = (Entry)o1.entrySet().iterator().next();
                Entry<String, String> entry2 = (Entry)o2.entrySet().iterator().next();
                return entry1.getKey().equals(entry2.getKey()) ? entry1.getValue().compareTo(entry2.getValue()) : entry1.getKey().compareTo(entry2.getKey());
            }
        });
        StringBuilder keyValues = new StringBuilder();

        for(int i = 0; i < encodeList.size(); ++i) {
            if (encodeList.get(i) != null) {
                Entry<String, String> kv = (Entry)((Map)encodeList.get(i)).entrySet().iterator().next();
                if (kv != null) {
                    keyValues.append(keyValues.length() == 0 ? "" : "&");
                    keyValues.append((String)kv.getKey());
                    keyValues.append("=");
                    keyValues.append((String)kv.getValue());
                }
            }
        }

        // The joined list is encoded a second time, so params {a=1, b=x y} become a=1&b=x%20y and
        // then a%3D1%26b%3Dx%2520y in the base string.
        return rawUrlEncoder(method) + "&" + rawUrlEncoder(url) + "&" + rawUrlEncoder(keyValues.toString());
    }

    private static String encode_HMAC_SHA1(String content, String key) {
        try {
            String urlSecret = rawUrlEncoder(key);
            // The key is built from the percent-encoded secret's bytes, and both the key and the
            // content use the platform default charset.
            SecretKeySpec secret = new SecretKeySpec(urlSecret.getBytes(), "HmacSHA1");
            // The Mac takes its algorithm from the key spec, which is HmacSHA1.
            Mac sha256_HMAC = Mac.getInstance(secret.getAlgorithm());
            sha256_HMAC.init(secret);
            byte[] rawHmac = sha256_HMAC.doFinal(content.getBytes());
            return Base64.getEncoder().encodeToString(rawHmac);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static String getOauthSignature(String method, URL url, TreeMap<String, String> params, String secret) {
        if (url == null) {
            return "";
        } else {
            String oldUrl = url.toString();
            String newUrl;
            // The guard keeps the substring end non-negative. For a URL ending in /p?x=1, the
            // query x=1 is found and the cut falls just before '?', leaving the URL ending in /p;
            // a URL without a query passes through whole.
            if (!TextUtils.isEmpty(oldUrl) && url.getQuery() != null && oldUrl.lastIndexOf(url.getQuery()) - 1 >= 0) {
                newUrl = oldUrl.substring(0, oldUrl.lastIndexOf(url.getQuery()) - 1);
            } else {
                newUrl = oldUrl;
            }

            return getOauthSignature(method, newUrl, params, secret);
        }
    }

    private static String rawUrlEncoder(String content) {
        try {
            // URLEncoder writes a space as '+' and '~' as %7E; the replacements turn these into
            // %20 and '~'. A literal '+' is already encoded as %2B, so it is left untouched.
            return URLEncoder.encode(content, "UTF-8").replace("%7E", "~").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void removeOldSighParams(TreeMap<String, String> secretParams) {
        secretParams.remove("oauth_signature");
    }

    public static String getOauthSignature(String method, String url, TreeMap<String, String> params, String secret) {
        // Mutates the caller's map, removing oauth_signature even when the URL is empty and an
        // empty string is returned.
        removeOldSighParams(params);
        return TextUtils.isEmpty(url) ? "" : encode_HMAC_SHA1(encodeParams(method, url, params), secret);
    }
}
