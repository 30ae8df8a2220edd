/*
 * Builds OAuth-style request signatures. getOauthSignature maps the numeric method to a verb and
 * strips stale signature entries. It then joins the verb, the encoded URL and the key-ordered
 * encoded parameters into a base string and adds a zzzghostsigh value computed over that string.
 * The Authorizer turns the result into the returned signature, and the caller's TreeMap is
 * modified in place along the way.
 */
package com.calterio.core.login.util;

import android.text.TextUtils;

import com.calterio.core.Authorizer;
import com.calterio.core.AuthorizerImp;
import com.calterio.core.MFWCore;
import com.calterio.core.login.UniRequestModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class SecurityTools {
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * A single Authorizer is shared by all signing calls and computes ghostSigh and cryptoParams
     * against the application context.
     */
    private static Authorizer authorizer = new AuthorizerImp();

    /**
     * Stores the ghost value in params so it goes out with the request, and appends it to the base
     * string as an encoded &zzzghostsigh= pair.
     */
    private static String appendGhostSighParams(TreeMap<String, String> params, String queryString) {
        String ghostSigh = ghostSigh(queryString);
        params.put("zzzghostsigh", ghostSigh);
        return queryString + cacheEncode("&") + "zzzghostsigh" + cacheEncode("=") + encodeUrl(ghostSigh);
    }

    private static String cacheEncode(String str) {
        return rfc3986Encode(UrlEncodeMap.getEncodeResult(str));
    }

    public static String cryptoParams(String str, String str2, boolean needErase) {
        return authorizer.cryptoParams(MFWCore.getApplicationContext(), str, encodeUrl(str2), needErase);
    }

    /**
     * The base string is METHOD&encodedUrl&normalizedParams: the two & between these parts stay
     * literal, while those inside the parameters are encoded.
     */
    private static String encodePramas(String str, String str2, TreeMap<String, String> treeMap) {
        return appendGhostSighParams(treeMap, str + "&" + encodeUrl(str2) + "&" + getNormalizedParams(treeMap));
    }

    public static String encodeUrl(String str) {
        String result = "";

        // Null or empty input yields an empty string, so the empty secret from
        // getLoginOauthSignature reaches the Authorizer as an empty string.
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        return rfc3986Encode(result);
    }

    public static Authorizer getAuthorizer() {
        return authorizer;
    }

    public static String getLoginOauthSignature(UniRequestModel uniRequestModel, TreeMap<String, String> treeMap) {
        // Login requests sign with an empty secret and pass true as the Authorizer's needErase
        // flag.
        return getOauthSignature(uniRequestModel.getMethod(), uniRequestModel.getRealUrl(), treeMap, "", true);
    }

    private static String getNormalizedParams(TreeMap<String, String> treeMap) {
        StringBuilder normalizedParams = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String encodeValue = cacheEncode(value);
            // Values that change under encoding are encoded a second time: params {a=1, b=x y}
            // normalize to a%3D1%26b%3Dx%2520y, while the plain value 1 stays as it is.
            if (!TextUtils.equals(value, encodeValue)) {
                encodeValue = encodeUrl(encodeValue);
            }
            if (!isFirst) {
                normalizedParams.append(cacheEncode("&"));
            } else {
                isFirst = false;
            }
            normalizedParams.append(key).append(cacheEncode("=")).append(encodeValue);
        }

        return normalizedParams.toString();
    }

    public static String getOauthSignature(UniRequestModel uniRequestModel, TreeMap<String, String> treeMap, String str) {
        return getOauthSignature(uniRequestModel.getMethod(), uniRequestModel.getRealUrl(), treeMap, str, false);
    }

    private static String ghostSigh(String str) {
        return authorizer.ghostSigh(MFWCore.getApplicationContext(), str);
    }

    private static void removeOldSighParams(TreeMap<String, String> treeMap) {
        if (treeMap.containsKey("zzzghostsigh")) {
            treeMap.remove("zzzghostsigh");
        }
        if (treeMap.containsKey("oauth_signature")) {
            treeMap.remove("oauth_signature");
        }
    }

    /**
     * Converts URLEncoder output to RFC 3986 form: * becomes %2A, + becomes %20 and %7E becomes ~,
     * so "a+b*" gives "a%20b%2A".
     */
    private static String rfc3986Encode(String str) {
        StringBuilder stringBuilder = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '*') {
                stringBuilder.append("%2A");
            } else if (c == '+') {
                stringBuilder.append("%20");
            } else {
                if (c == '%' && i + 1 < str.length()) {
                    if (str.charAt(i + 1) == '7') {
                        if (str.charAt(i + 2) == 'E') {
                            // "%7E" becomes '~'
                            stringBuilder.append('~');
                            i += 3;
                            continue;
                        }
                    }
                }
                stringBuilder.append(c);
            }
            i++;
        }
        return stringBuilder.toString();
    }

    private static String getOauthSignature(int methodType, String url, TreeMap<String, String> params, String secret, boolean isLogin) {
        // Removing any old zzzghostsigh and oauth_signature first keeps a map that is signed again
        // from including its previous signature in the base string.
        removeOldSighParams(params);
        String method = "GET";
        // Method codes 1, 2 and 3 map to POST, PUT and DELETE; any other value is signed as GET.
        switch (methodType) {
            case 1:
                method = "POST";
                break;
            case 2:
                method = "PUT";
                break;
            case 3:
                method = "DELETE";
                break;
        }
        return getOauthSignature(method, url, params, secret, isLogin);
    }

    private static String getOauthSignature(String method, String url, TreeMap<String, String> params, String secret, boolean isLogin) {
        // An empty URL or a null map yields an empty signature instead of an error.
        if (TextUtils.isEmpty(url) || params == null) {
            return "";
        } else {
            String oauthKey = encodePramas(method, url, params);
            return cryptoParams(oauthKey, secret, isLogin);
        }
    }
}
