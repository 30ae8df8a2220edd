/*
 * Wraps one attach string, read through a getter; nothing in the class sets it.
 */
package com.calterio.js.model.data.pay;

/**
 * 授权信用分发放
 */
public class JSCreditGrantModel {

    private String attachString;

    public String getAttachString() {
        return attachString;
    }
}
