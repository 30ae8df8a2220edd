/*
 * Wraps a single sign string, exposed only through a getter with no setter.
 */
package com.calterio.js.model.data.pay;

/**
 * Description：微信加密串
 */
public class JSWxPaySignModel {
    private String signString;

    public String getSignString() {
        return signString;
    }
}
