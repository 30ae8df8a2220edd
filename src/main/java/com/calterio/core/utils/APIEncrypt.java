/*
 * Rewrites selected request parameters as Base64 before sending, but only for requests whose URL
 * exactly matches one of a fixed set of endpoints and only while a global switch is on. All of its
 * state is static and shared across callers. The key list can be replaced, extended or left empty
 * at runtime. encryptSensitiveParams edits the caller's post body in place.
 */
package com.calterio.core.utils;

import android.text.TextUtils;

import com.calterio.core.login.util.Base64;
import com.calterio.melon.http.MBaseRequestModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class APIEncrypt {

    private static Set<String> whiteList = new HashSet<String>();
    private static ArrayList<String> encryptParamsKeys = new ArrayList<String>   () ;
    private static boolean encryptOn = true;

    static{
        whiteList.add("https://mapi.travelapp.example/discovery/get_header/v2");
        whiteList.add("https://mapi.travelapp.example/discovery/get_home_banner/v1");
        whiteList.add("https://mapi.travelapp.example/discovery/get_index/v3");

        encryptParamsKeys.add("o_lat");
        encryptParamsKeys.add("o_lng");
    }

    /**
     * Replaces the whole key list rather than merging. A null list is tolerated by
     * encryptSensitiveParams, which then changes nothing.
     */
    public static void setEncryptParamsKeys(ArrayList<String> encryptParamsKeys) {
        APIEncrypt.encryptParamsKeys = encryptParamsKeys;
    }

    public static void addEncryptParam(String param){
        encryptParamsKeys.add(param);
    }
    public static void addEncryptParams(ArrayList<String> params){
        encryptParamsKeys.addAll(params);
    }

    public static void setEncryptOn(boolean encryptOn){
        APIEncrypt.encryptOn = encryptOn;
    }

    public static void encryptSensitiveParams(MBaseRequestModel requestModel, TreeMap<String, String> postBody) {
        String url = requestModel.getUrl();
        // URL matching is exact string equality, so a query string or trailing slash makes the
        // request skip encoding.
        if (APIEncrypt.encryptOn && APIEncrypt.whiteList.contains(url)) {
            if (APIEncrypt.encryptParamsKeys != null && !APIEncrypt.encryptParamsKeys.isEmpty()) {
                Iterator<String> paramsIterator = APIEncrypt.encryptParamsKeys.iterator();
                while (paramsIterator.hasNext()) {
                    String key = paramsIterator.next();
                    String value = postBody.get(key);
                    // Keys that are absent or map to an empty value are left as they are, so no
                    // new entries are added to the body.
                    if (!TextUtils.isEmpty(value)) {
                        postBody.put(key, Base64.encodeString(value));
                    }
                }
            }
        }
    }

}
