/*
 * Permission handler that asks through the system request dialog. A request that is already
 * granted is answered by posting a synthetic all-granted result to the activity. Otherwise it
 * calls ActivityCompat with the item's code, and the real result arrives later through the base
 * class. For a single permission that needs a rationale, it first gives the closure a
 * PermissionRequest: commit issues the request, and cancle posts onDenyed. Results are sorted per
 * permission into granted, denied with a rationale, and never-asked.
 */
package com.calterio.base.sdk.permission;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

public class PermissionV23 extends PermissionBase {
    public static final String TAG = "PermissionV23";

    public PermissionV23(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void requestPermissionInterval(final PermissionItem permissionItem) {
        // Fast path with no dialog. The result still goes through the activity, so the base class
        // dispatches and removes the item as usual.
        if (PermissionUtils.checkPermission(getActivity(), permissionItem.permission)) {//校验权限
            getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    int[] grant = {PackageManager.PERMISSION_GRANTED};
                    getActivity().onRequestPermissionsResult(permissionItem.requestCode, new String[]{permissionItem.permission}, grant);
                }
            });
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissionItem.permission)) {//显示拒绝后的理由
            // Nothing is requested until the closure calls commit; if it calls neither method, no
            // result ever arrives.
            permissionItem.permissionClosure.onShowRationed(new PermissionRequest() {
                @Override
                public void commit() {
                    PermissionUtils.requestPermissions(getActivity(), permissionItem.requestCode, permissionItem.permission);
                }

                @Override
                public void cancle() {
                    // cancle reports straight to the closure without going through the activity,
                    // so the item stays stored in the base class.
                    getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            permissionItem.permissionClosure.onDenyed();
                        }
                    });
                }

                @Override
                public String getPermission() {
                    return permissionItem.permission;
                }
            });
        } else {//正常请求
            PermissionUtils.requestPermissions(getActivity(), permissionItem.requestCode, permissionItem.permission);
        }
    }

    @Override
    protected void requestPermissionsInterval(final PermissionItem permissionItem) {
        // Grouped requests skip the rationale step. If any permission is not granted, the whole
        // group goes to the system, which reports each one.
        if (PermissionUtils.checkPermissions(getActivity(), permissionItem.permissions)) {//如果都允许了，直接全部允许
            getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Every slot is GRANTED, matching the permissions array length so the result
                    // hook can index both arrays together.
                    int[] grantResults = new int[permissionItem.permissions.length];
                    for (int i = 0; i < grantResults.length; i++) {
                        grantResults[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    getActivity().onRequestPermissionsResult(permissionItem.requestCode, permissionItem.permissions, grantResults);
                }
            });
        } else {//正常请求
            PermissionUtils.requestPermissions(getActivity(), permissionItem.requestCode, permissionItem.permissions);
        }
    }

    /**
     * After a dialog, a rationale still being shown means a plain denial. No rationale means
     * further requests will not be shown.
     */
    @Override
    protected void onRequestPermissionResultInterval(PermissionItem permissionItem, int grantResult) {
        if (PermissionUtils.verifyPermissions(grantResult)) {//允许
            permissionItem.permissionClosure.onGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissionItem.permission)) {//拒绝
            permissionItem.permissionClosure.onDenyed();
        } else {//完全拒绝
            permissionItem.permissionClosure.onNeverAsked();
        }
    }

    /**
     * Applies the same three-way split to each permission, then calls onEnd once. For example, [A,
     * B] with [DENIED, GRANTED], where A still shows a rationale, gives onDenyed(A), onGranted(B),
     * onEnd().
     */
    @Override
    protected void onRequestPermissionsResultInterval(PermissionItem permissionItem, String[] permissions, int[] grantResults) {
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if (PermissionUtils.verifyPermissions(grantResults[i])) {//允许
                permissionItem.permissionsClosure.onGranted(permission);
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permission)) {//拒绝
                permissionItem.permissionsClosure.onDenyed(permission);
            } else {//完全拒绝
                permissionItem.permissionsClosure.onNeverAsked(permission);
            }
        }
        permissionItem.permissionsClosure.onEnd();//回调结束
    }
}
