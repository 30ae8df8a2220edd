/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. It answers as the device does: without the Weibo
 * app (package com.sina.weibo, absent unless a test installs it) a share fails and a sign-in
 * fails with "Weibo is not installed"; with it, the request goes to that app and its answer comes
 * back through WbShareHandler.doResultIntent / SsoHandler.authorizeCallBack.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
