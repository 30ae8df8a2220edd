/*
 * Asks the PackageManager for the QQ package's info: finding it means installed, and
 * NameNotFoundException means not. Nothing else, such as the version, is checked.
 */
package com.calterio.sharesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the QQ app is on the device.
 */
public class AppInstallChecker {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
