/*
 * Holds a title string, read through getTitle, with no setter.
 */
package com.calterio.js.model.data.ui;

/**
 * Description：MfwModuleUI setTitle、setTitleStyle 使用中
 */
public class JSTitleModel {

    private String title;

    public String getTitle() {
        return title;
    }

}
