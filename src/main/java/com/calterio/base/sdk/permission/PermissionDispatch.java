/*
 * Contract for issuing single or grouped permission requests and for feeding the activity's result
 * callback back in, matched by request code.
 */
package com.calterio.base.sdk.permission;

public interface PermissionDispatch {
    void requestPermissions(String[] permissions, PermissionsClosure permissionsClosure);

    /**
     * 请求权限
     * @param permissionClosure
     * @param permission
     */
    void requestPermission(PermissionClosure permissionClosure, String permission);

    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions, int[] grantResults);
}
