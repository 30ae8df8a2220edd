/*
 * Debug-only check that H5 pages report the page name the server expects for their URL. init
 * fetches a list of regex/name/demo entries through the Melon request queue. handle validates each
 * entry and stores its compiled pattern mapped to its name in a static map. check later finds a
 * stored pattern whose find() hits a given URL and throws a RuntimeException when that pattern's
 * name differs from the one supplied. A malformed response, a bad regex or a bad name also throws,
 * so problems surface during testing rather than passing silently.
 */
package com.calterio.base.sdk.events;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5PageEventManager {
    /**
     * Only handle fills this map. Pattern compares by identity, so a repeated regex adds a second
     * key rather than replacing the first. HashMap has no order, so when several patterns match a
     * URL, which one check uses is unspecified.
     */
    private static final HashMap<Pattern, String> mH5PageResource = new HashMap<Pattern, String>();

    private static final String URL = "https://mapi.travel.example/system/testing/get_app_h5_page_resource/v1";

    /**
     * Does nothing unless LoginCommon.DEBUG is set. The request is asynchronous, so the map stays
     * empty until the response is handled.
     */
    public static void init() {
        if (!LoginCommon.DEBUG)
            return;
        new H5PageEventManager().fetch();
    }

    private void fetch() {
        MJsonObjectRequest request = new MJsonObjectRequest(new H5PageResourceRequestModel(), new MHttpCallBack<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isFirst) {
                if (LoginCommon.DEBUG){
                    Logger.debug("H5PageEventManager","onResponse = "+response);
                }
                H5PageEventManager.handle(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (LoginCommon.DEBUG){
                    Logger.debug("H5PageEventManager","onErrorResponse = "+error.getMessage());
                }
                // Rethrowing turns a failed fetch into an exception instead of leaving an empty
                // map that would let every check pass.
                throw new RuntimeException("获取服务器H5页面资源化数据失败 " + error.getMessage());
            }
        });
        Melon.add(request);
    }

    private static void handle(JSONObject response) {
        // A null response or one without "data" is an error. A data object without "list", or list
        // items that are not objects, are skipped without error.
        if (response == null || !response.has("data")) {
            throw new RuntimeException(URL + " 接口异常");
        }
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            JSONArray ja = data.optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject json = ja.optJSONObject(i);
                    if (json != null) {
                        // Missing fields default to empty strings, which the validity checks below
                        // reject.
                        String regex = json.optString("regex", "");
                        String pageId = json.optString("name", "");
                        String url = json.optString("demo", "");
                        if (LoginCommon.DEBUG){
                            Logger.debug("H5PageEventManager","handle = "+regex+","+pageId);
                        }
                        // Entries are validated in list order. The first bad entry throws, leaving
                        // the earlier entries stored and the later ones absent.
                        if (isInvalidRegex(regex, url)) {
                            throw new RuntimeException("无效的正则表达式:" + regex + ", url = " + url);
                        }
                        if (isInvalidPageName(pageId)) {
                            throw new RuntimeException("无效的H5页面名称:" + pageId);
                        }
                        mH5PageResource.put(Pattern.compile(regex), pageId);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the regex fails to compile, the demo URL is empty, or the pattern matches
     * nowhere in it. find accepts a partial hit: regex "/detail/\d+" with demo
     * "/hotel/detail/42?x=1" counts as valid.
     */
    private static boolean isInvalidRegex(String regex, String url) {
        Pattern p = null;
        try {
            p = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            if (LoginCommon.DEBUG){
                Logger.debug("H5PageEventManager","isInvalidRegex = "+e.getMessage()+","+regex);
            }
        }
        if (LoginCommon.DEBUG){
            Logger.debug("H5PageEventManager","isInvalidRegex2 = "+p);
        }
        return p == null || TextUtils.isEmpty(url) || !p.matcher(url).find();
    }

    /**
     * A page name is invalid when it is empty or contains an underscore.
     */
    private static boolean isInvalidPageName(String pageId) {
        return TextUtils.isEmpty(pageId) || pageId.contains("_");
    }

    /**
     * Returns early outside debug mode or for an empty url. A URL that no stored pattern finds
     * passes, because check stays true. It fails only when the matching pattern's name differs
     * from names, compared exactly and case-sensitively. For example, a stored name "HotelDetail"
     * with names "hoteldetail" throws.
     */
    public static void check(String url, String names) {
        if (!LoginCommon.isDebug())
            return;
        if (TextUtils.isEmpty(url))
            return;
        boolean check = true;
        // ex and es hold the last entry visited. On failure that is the matched entry. If nothing
        // matched, the log shows the final entry iterated.
        String ex = "";
        String es = "";
        for (Map.Entry<Pattern, String> item : mH5PageResource.entrySet()) {
            Pattern p = item.getKey();
            ex = p.pattern();
            es = item.getValue();

            if (p.matcher(url).find()) {//找到对上的,直接比较结束
                if (LoginCommon.DEBUG){
                    Logger.debug("H5PageEventManager","check compare = "+names+","+es);
                }
                check = es.equals(names);
                break;
            }
        }
        if (LoginCommon.DEBUG){
            Logger.debug("H5PageEventManager","check = "+check+", url = "+url +" ,"+ex);
        }
        if (!check) {
            throw new RuntimeException("校验H5页面资源化失败! ,url = " + url + " ,names = " + names+ " "+es);
        }
    }

    /**
     * Sends no extra headers or params; only the fixed URL is supplied.
     */
    private static class H5PageResourceRequestModel extends MBaseRequestModel {

        @Override
        protected void setHeaders(Map<String, String> headers) {

        }

        @Override
        protected void setParams(Map<String, String> params) {
        }

        @Override
        public String getUrl() {
            return URL;
        }
    }
}
