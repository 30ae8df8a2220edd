/*
 * Holds a single success-callback string, readable through its getter and never set here.
 */
package com.calterio.js.model.data.login;

/**
 * Description：MfwModulePlugin login 使用
 */
public class JSLoginModel {
    private String successCallback;

    public String getSuccessCallback() {
        return successCallback;
    }
}
