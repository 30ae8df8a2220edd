/*
 * Navigation bar display settings: a display string, an animate int and a hide flag.
 */
package com.calterio.js.model.data.ui;

/**
 * 导航栏显示
 */
public class JSNavBarDisplayModel {

    private String display;
    private int animate;
    private int hide;

    public int getAnimate() {
        return animate;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * True only when hide is exactly 1; any other int, including the default 0, gives false.
     */
    public boolean hideMoreMenuBtn() {
        return hide == 1;
    }
}
