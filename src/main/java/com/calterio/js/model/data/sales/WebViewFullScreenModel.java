/*
 * Holds a full-screen setting as an uninterpreted string, with a getter only.
 */
package com.calterio.js.model.data.sales;

/**
 * 销售 - 全屏显示 - android　
 */
public class WebViewFullScreenModel {

    private String fullScreen;

    public String getFullScreen() {
        return fullScreen;
    }
}
