package com.calterio.hybrid.core.override;

/**
 * 用于shouldOverrideUrlLoading回调接口返回值的类型
 */
public class UrlOverrideModel {
    /**
     * 是否自行处理
     */
    public boolean shouldOverride = false;
    /**
     * 是否关闭WebviewActivity
     */
    public boolean shouldCheckToFinish = false;

    /**
     * Close the screen without further checks.
     */
    public boolean shouldForceClose = false;

}
