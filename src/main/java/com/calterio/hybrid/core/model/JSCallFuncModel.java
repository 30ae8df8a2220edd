/*
 * Gson-mapped call from page script naming a module, a method, a callback id and JSON parameters;
 * it exposes getters only.
 */
package com.calterio.hybrid.core.model;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class JSCallFuncModel {
    private String module;
    private String method;
    /**
     * The JSON key is callback_id, not the Java field name.
     */
    @SerializedName("callback_id")
    private String callbackId;
    private JsonObject params;

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JsonObject getParams() {
        return params;
    }
}
