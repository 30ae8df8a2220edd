/*
 * Single-permission closure whose callbacks do nothing, except the rationale callback, which
 * always calls commit so the request goes ahead.
 */
package com.calterio.base.sdk.permission;

/**
 * 简单权限回调
 */

public class SimplePermissionClosure implements PermissionClosure {
    public static final String TAG = "SimplePermissionClosure";

    @Override
    public void onShowRationed(PermissionRequest request) {
        request.commit();
    }

    @Override
    public void onDenyed() {

    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onNeverAsked() {

    }
}
