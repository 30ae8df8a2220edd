/*
 * Wraps a batch of event data as a POST request to the event-log endpoint. The payload is nested
 * as JSON in a form field, alongside count and app identity fields. The request framework calls
 * the overridden hooks; secret and common parameters are left empty, and the only header it may
 * add is User-Agent.
 */
package com.calterio.core.eventsdk;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.calterio.melon.http.MBaseRequestModel;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

class EventRequestModel extends MBaseRequestModel {

    private boolean isCache;
    private int count;
    private String data;

    private static final String HEADER_USER_AGENT_VALUE = "User-Agent";

    EventRequestModel(boolean isCache, String data, int count) {
        super(null);
        this.isCache = isCache;
        this.data = data;
        this.count = count;
    }

    @Override
    protected String getCacheKey() {
        return "https://api.example/mobilelog/rest/EventLog/";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.example/mobilelog/rest/EventLog/";
    }

    @Override
    protected void computeSecretParam(TreeMap<String, String > treeMap) {

    }

    /**
     * Builds jsondata as {"post_style":"default","update":{data, sign, ts, tms, is_cache}}. count
     * is an int, so String.valueOf never yields empty text and the field is always its decimal
     * form.
     */
    @Override
    protected void setParams(Map<String, String> map) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("post_style", "default");
            jsonObject.add("update", getLogData());
            map.put("jsondata", jsonObject.toString());
        } catch (JSONException e) {
        }

        map.put("count", TextUtils.isEmpty(String.valueOf(count)) ? "0" : String.valueOf(count));
        // Reads EventCommon.DeviceInfo, which EventSDK.init assigns, so these parameters need init
        // to have run first.
        map.put("app_code", EventCommon.DeviceInfo.getPackageName());
        map.put("app_ver", EventCommon.DeviceInfo.getAppVerName());
    }

    @Override
    protected void initCommonParams(TreeMap<String, String> treeMap) {

    }

    @Override
    protected void initCommonHeaders(Map<String, String> headers) {
        String userAgent = MfwEventFacade.getUserAgent();
        // The header is added only when the facade returns a non-empty value.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put(HEADER_USER_AGENT_VALUE, userAgent);
        }
    }

    private JsonObject getLogData() throws JSONException {
        JsonObject jsonObject = new JsonObject();
        // The variable holds milliseconds, and ts is the same instant cut to whole seconds. For
        // example, 1500 ms gives tms 1500 and ts 1.
        long micros = System.currentTimeMillis();
        long now = micros / 1000;
        jsonObject.addProperty("data", data);
        jsonObject.addProperty("sign", "");
        jsonObject.addProperty("ts", now);
        jsonObject.addProperty("tms", micros);
        jsonObject.addProperty("is_cache", isCache ? "1" : "0");
        return jsonObject;
    }

}
