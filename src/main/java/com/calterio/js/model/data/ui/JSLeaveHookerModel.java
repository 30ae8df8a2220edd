/*
 * Holds one hooker string, returned unchanged by its getter, with no setter.
 */
package com.calterio.js.model.data.ui;

/**
 * Description：离开当前页面的钩子
 */
public class JSLeaveHookerModel {
    private String hooker;

    public String getHooker() {
        return hooker;
    }
}
