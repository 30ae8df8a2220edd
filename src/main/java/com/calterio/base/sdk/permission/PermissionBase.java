/*
 * Keeps shared bookkeeping for runtime permission requests made on one FragmentActivity. Each
 * request gets a PermissionItem with a new request code, stored in a SparseArray until
 * onRequestPermissionsResult receives that code. Subclasses decide how to ask through the two
 * request hooks and how to report through the two result hooks. Results come back through the
 * activity's onRequestPermissionsResult, which must pass them to this object for the item to be
 * dispatched and removed.
 */
package com.calterio.base.sdk.permission;

import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

public abstract class PermissionBase implements PermissionDispatch {
    public static final String TAG = "PermissionBase";

    private FragmentActivity activity; //当前Activity
    private SparseArray<PermissionItem> sparseArray; //存储回调
    /**
     * Codes start at 0b11111111 (255) and each request takes the current value, then increments
     * it. The first request gets 255 and the next gets 256, so live items have distinct keys.
     */
    private volatile int requestCode = 0b11111111;

    private Handler mainThreadHandler;

    public PermissionBase(FragmentActivity activity) {
        this.activity = activity;
        this.sparseArray = new SparseArray<>(4);
        // Bound to the activity's main looper, so subclasses can post result delivery back to the
        // UI thread.
        mainThreadHandler = new Handler(activity.getMainLooper());
    }

    /**
     * 请求一组权限
     * 该方法不管回调，会直接回调结果
     *
     * @param permissionsClosure
     * @param permissions
     */
    @Override
    public void requestPermissions(String[] permissions, PermissionsClosure permissionsClosure) {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.permissions = permissions;
        permissionItem.requestCode = requestCode++;
        permissionItem.permissionsClosure = permissionsClosure;
        // The item is stored before the subclass hook runs, so the lookup in
        // onRequestPermissionsResult can find it whenever the result arrives.
        this.sparseArray.put(permissionItem.requestCode, permissionItem);
        requestPermissionsInterval(permissionItem);
    }

    /**
     * 请求权限
     *
     * @param permissionClosure
     * @param permission
     */
    @Override
    public final void requestPermission(PermissionClosure permissionClosure, String permission) {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.permission = permission;
        permissionItem.requestCode = requestCode++;
        permissionItem.permissionClosure = permissionClosure;
        this.sparseArray.put(permissionItem.requestCode, permissionItem);
        requestPermissionInterval(permissionItem);
    }

    /**
     * 权限请求回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes with no stored item are ignored, for example a result this object did not request
        // or one it already handled.
        PermissionItem permissionItem = this.sparseArray.get(requestCode);
        if (permissionItem != null) {
            if (permissionItem.permission != null) {
                // A non-null single permission picks the single-result hook. An empty grantResults
                // array is passed as -1, which verifyPermissions treats as not granted.
                onRequestPermissionResultInterval(permissionItem, grantResults.length > 0 ? grantResults[0] : -1);
            } else {
                onRequestPermissionsResultInterval(permissionItem, permissions, grantResults);
            }
            // The item is removed after dispatch, so a repeated result for the same code is
            // ignored.
            sparseArray.remove(requestCode);
        }
    }

    protected abstract void requestPermissionInterval(PermissionItem permissionItem);

    protected abstract void requestPermissionsInterval(PermissionItem permissionItem);

    protected abstract void onRequestPermissionResultInterval(PermissionItem permissionItem, int grantResult);

    protected abstract void onRequestPermissionsResultInterval(PermissionItem permissionItem, String[] permissions, int[] grantResults);

    protected FragmentActivity getActivity() {
        return activity;
    }

    protected Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * requestPermission fills permission and permissionClosure, and requestPermissions fills
     * permissions and permissionsClosure. Whether permission is null decides how the result is
     * routed.
     */
    public static class PermissionItem {
        public String permission;
        public String[] permissions;
        public PermissionClosure permissionClosure;
        public PermissionsClosure permissionsClosure;
        public int requestCode;
    }
}
