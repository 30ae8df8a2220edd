/*
 * Small Activity helpers: a lifecycle check that treats a null activity as finishing, and a
 * launcher for this app's system settings page.
 */
package com.calterio.base.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calterio.core.login.LoginCommon;

public class ActivityUtils {

    public static final String TAG = "ActivityUtils";
    
    public static boolean isFinishing(Activity activity){
        return (activity == null || activity.isFinishing());
    }

    public static boolean isNotFinishing(Activity activity) {
        return !isFinishing(activity);
    }

    public static void startSettingActivity(Context context){
        // Builds a package: URI from LoginCommon's package name, so the details screen opens for
        // that app.
        Uri uri = Uri.parse("package:"+ LoginCommon.getAppPackageName());
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }

}
