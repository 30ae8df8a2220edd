/*
 * Wraps one order string for a payment, exposed read-only through its getter.
 */
package com.calterio.js.model.data.pay;

/**
 * Description：MfwModulePlugin pay 使用
 */
public class JSPayModel {
    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
