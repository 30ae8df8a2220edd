package com.calterio.base.sdk.permission;

/**
 * 简易权限回调
 */

public class SimplePermissionsClosure implements PermissionsClosure {
    /**
     * Default multi-permission closure whose callbacks all do nothing except commit.
     */
    public static final String TAG = "SimplePermissionsClosure";

    /**
     * 显示需要权限的理由
     * 如果要往下执行，需要执行PermissionRequest的commit方法
     * 否则将会被认为放弃权限。
     *
     * @param request
     * @param permission
     */
    @Override
    public void onShowRationed(PermissionRequest request, String permission) {
        request.commit();
    }

    /**
     * 权限被禁止时，返回
     *
     * @param permission
     */
    @Override
    public void onDenyed(String permission) {

    }

    /**
     * 权限允许时候的回调
     *
     * @param permission
     */
    @Override
    public void onGranted(String permission) {

    }

    /**
     * 权限请求后直接禁止
     *
     * @param permission
     */
    @Override
    public void onNeverAsked(String permission) {

    }

    /**
     * 该次请求结束后回调
     */
    @Override
    public void onEnd() {

    }
}
