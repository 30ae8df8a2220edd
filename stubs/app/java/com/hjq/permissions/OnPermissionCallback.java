// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: the
// result callback that core/permission/MPermission.kt implements. Not the library's code.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The permissions granted by this request; allGranted is true when none was refused.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * The permissions refused; doNotAskAgain is true when the system will no longer ask for one of
     * them, so only the settings page can grant it.
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
