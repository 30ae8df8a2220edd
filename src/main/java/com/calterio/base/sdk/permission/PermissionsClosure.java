package com.calterio.base.sdk.permission;

/**
 * Per-permission result callbacks for a multi-permission request, ended by onEnd.
 */
public interface PermissionsClosure {
    /**
     * 显示需要权限的理由
     * 如果要往下执行，需要执行PermissionRequest的commit方法
     * 否则将会被认为放弃权限。
     *
     * @param request
     * @param permission
     */
    void onShowRationed(PermissionRequest request, String permission);

    /**
     * 权限被禁止时，返回
     *
     * @param permission
     */
    void onDenyed(String permission);

    /**
     * 权限允许时候的回调
     *
     * @param permission
     */
    void onGranted(String permission);

    /**
     * 权限请求后直接禁止
     *
     * @param permission
     */
    void onNeverAsked(String permission);

    /**
     * 该次请求结束后回调
     */
    void onEnd();
}
