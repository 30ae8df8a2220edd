/*
 * Navigation bar style values: background, title, item and subtitle colors as strings, plus a
 * status bar flag.
 */
package com.calterio.js.model.data.ui;

/**
 * 导航栏样式
 */
public class JSNavBarStyleModel {

    private String bgColor;
    private String titleColor;
    private String itemColor;
    /**
     * Returned as a raw int by getHideStatusBar, not converted to a boolean as the hide flags in
     * the other models are.
     */
    private int hideStatusBar;
    private String subtitleColor;

    public String getBgColor() {
        return bgColor;
    }

    public int getHideStatusBar() {
        return hideStatusBar;
    }

    public String getItemColor() {
        return itemColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }
}
