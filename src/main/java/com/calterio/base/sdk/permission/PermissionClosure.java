package com.calterio.base.sdk.permission;

/**
 * Result callbacks for requesting one permission.
 */
public interface PermissionClosure {

    /**
     * 显示需要权限的理由
     * 如果要往下执行，需要执行PermissionRequest的commit方法
     * 否则将会被认为放弃权限。
     *
     * @param request
     */
    void onShowRationed(PermissionRequest request);

    /**
     * 权限被禁止时，返回
     */
    void onDenyed();

    /**
     * 权限允许时候的回调
     */
    void onGranted();

    /**
     * 权限请求后直接禁止
     */
    void onNeverAsked();
}
