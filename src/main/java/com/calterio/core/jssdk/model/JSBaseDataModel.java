/*
 * Base model exposing a callback id that subclasses set through the protected field.
 */
package com.calterio.core.jssdk.model;

public class JSBaseDataModel {
    protected String callBackId;

    public String getCallBackId() {
        return callBackId;
    }
}
