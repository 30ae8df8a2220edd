/*
 * isHide is true only for the exact string "1"; null or any other value gives false.
 */
package com.calterio.js.model.data.share;

/**
 * Description：隐藏分享按钮
 */
public class JSHideShareButton {

    private String hide;


    public Boolean isHide() {
        return "1".equals(hide);
    }
}
