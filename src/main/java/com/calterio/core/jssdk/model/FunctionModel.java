package com.calterio.core.jssdk.model;

import com.google.gson.a.c;
import com.google.gson.m;

public class FunctionModel {
    private String module;
    private String method;
    /**
     * Maps the JSON key "callback_id" onto this field; the other fields use their own names as
     * keys.
     */
    @c(a = "callback_id")
    private String callbackId;
    private m params;

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public m getParams() {
        return params;
    }
}
