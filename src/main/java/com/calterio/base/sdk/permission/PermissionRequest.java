/*
 * Handle passed to rationale callbacks. In PermissionV23, commit issues the request and cancle
 * reports a denial.
 */
package com.calterio.base.sdk.permission;

public interface PermissionRequest {
    /**
     * 请求commit表示同意获取该权限,否则将被永久的拒绝
     */
    void commit();

    /**
     * 表示放弃该权限，可做Toast
     */
    void cancle();

    /**
     * 当前权限是什么权限
     *
     * @return
     */
    String getPermission();
}
