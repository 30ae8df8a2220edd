/*
 * Read-only holder for a JSON call record: module, method, callback id and a raw params object. It
 * has no setters, so only reflection-based mapping such as Gson fills it.
 */
package com.calterio.core.jssdk.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class FunctionModel {
    private String module;
    private String method;
    /**
     * Maps the JSON key callback_id onto this field.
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
