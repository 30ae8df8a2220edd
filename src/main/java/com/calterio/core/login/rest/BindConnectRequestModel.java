/*
 * Builds the request that binds a third-party account, held in a UniLogin3rdAccountModelItem, to
 * the current user. The base class reads getMethod, getUrl and setParams. The URL ends in the
 * item's app key. Only when the method code is 2 does setParams fill a single jsondata parameter
 * from the item's ids, tokens and force flag through generateJsonParam.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.model.UniLogin3rdAccountModelItem;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.HashMap;
import java.util.Map;

public class BindConnectRequestModel extends BaseUniRequestModel {

    // The app key of the item is appended as the last path segment
    private final String URL_BIND_CONNECT = LoginDomainUtil.REST_URL + "app/user/bind/connect/";

    /**
     * Chosen by the caller. It is both returned by getMethod and used by setParams to decide
     * whether any body is sent.
     */
    private int method;
    /**
     * getUrl and setParams both call into it, so it must be non-null before either runs.
     */
    private UniLogin3rdAccountModelItem item;

    public BindConnectRequestModel(int method, UniLogin3rdAccountModelItem item) {
        this.method = method;
        this.item = item;
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return URL_BIND_CONNECT + item.getAppKey();
    }

    @Override
    protected void setParams(Map<String, String> params) {
        // With any other method code no jsondata entry is added at all.
        if (method == 2) {
            params.put("jsondata", generateJsonParam(new JsonClosure<Map<String, Object>>() {
                @Override
                public void run(Map<String, Object> json) {
                    json.put("put_style", "default");
                    json.put("after_style", "default");
                    Map<String, Object> update = new HashMap<>();
                    // The closure runs inside generateJsonParam and calls the item's getters at
                    // that moment, so it sends whatever values the item holds when the parameters
                    // are built.
                    update.put("app_id", item.getAppId());
                    update.put("open_id", item.getOpenId());
                    update.put("union_id", item.getUnionId());
                    update.put("access_token", item.getAccessToken());
                    update.put("refresh_token", item.getRefreshToken());
                    update.put("expires_in", item.getExpires());
                    update.put("force", item.isForce());
                    json.put("update", update);
                }
            }));
        }
    }

}
