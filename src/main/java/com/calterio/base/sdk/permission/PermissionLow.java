/*
 * Permission handler that shows no system dialog and only reads the current grant state. Each
 * request hook checks every permission, then posts a call to the activity's
 * onRequestPermissionsResult on the main thread with the item's code. The base class routes that
 * call back to the result hooks below. Posting makes delivery happen after the request call
 * returns.
 */
package com.calterio.base.sdk.permission;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

public class PermissionLow extends PermissionBase {
    public static final String TAG = "PermissionLow";

    public PermissionLow(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void requestPermissionInterval(PermissionBase.PermissionItem permissionItem) {
        // The array is filled before posting and captured by the Runnable, so the result reflects
        // the state at request time.
        int[] grant = new int[1];
        if (PermissionUtils.checkPermission(getActivity(), permissionItem.permission)) {
            grant[0] = PackageManager.PERMISSION_GRANTED;
        } else {
            grant[0] = PackageManager.PERMISSION_DENIED;
        }
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                getActivity().onRequestPermissionsResult(permissionItem.requestCode, new String[]{permissionItem.permission}, grant);
            }
        });
    }

    @Override
    protected void requestPermissionsInterval(PermissionBase.PermissionItem permissionItem) {
        // One slot per requested permission, in the same order, so grant[i] belongs to
        // permissions[i].
        final int[] grant = new int[permissionItem.permissions.length];
        for (int i = 0; i < grant.length; i++) {
            if (PermissionUtils.checkPermission(getActivity(), permissionItem.permissions[i])) {
                grant[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                grant[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                getActivity().onRequestPermissionsResult(permissionItem.requestCode, permissionItem.permissions, grant);
            }
        });
    }

    /**
     * Reports only granted or denied; onNeverAsked and onShowRationed are not called for single
     * requests here.
     */
    @Override
    protected void onRequestPermissionResultInterval(PermissionBase.PermissionItem permissionItem, int grantResult) {
        if (PermissionUtils.verifyPermissions(grantResult)) {
            permissionItem.permissionClosure.onGranted();
        } else {
            permissionItem.permissionClosure.onDenyed();
        }
    }

    /**
     * Sorts each permission into granted, denied when the system would show a rationale, or
     * never-asked otherwise, then calls onEnd once. For example, CAMERA granted and LOCATION
     * denied with no rationale give onGranted(CAMERA), onNeverAsked(LOCATION), onEnd().
     */
    @Override
    protected void onRequestPermissionsResultInterval(PermissionBase.PermissionItem permissionItem, String[] permissions, int[] grantResults) {
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if (PermissionUtils.verifyPermissions(grantResults[i])) {
                permissionItem.permissionsClosure.onGranted(permission);
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                permissionItem.permissionsClosure.onDenyed(permission);
            } else {
                permissionItem.permissionsClosure.onNeverAsked(permission);
            }
        }
        permissionItem.permissionsClosure.onEnd();
    }
}
