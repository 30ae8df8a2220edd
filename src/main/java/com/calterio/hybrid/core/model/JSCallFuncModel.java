package com.calterio.hybrid.core.model;

import com.google.gson.m_2;

import o3.c_2;

/**
 * One call from JavaScript: module, method, callback_id and the parameter object.
 */
public class JSCallFuncModel {
    private String module;
    private String method;
    @c_2("callback_id")
    private String callbackId;
    private m_2 params;

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public m_2 getParams() {
        return params;
    }
}
