/*
 * Reads a string from the app's manifest application meta-data by key. An empty or null key, or a
 * failed package lookup, yields the empty string. A found value is logged only in debug builds.
 */
package com.calterio.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

public class MFMReader {
    public static String getApplicationMeta(Context context, String key) {
        // TextUtils.isEmpty covers both null and "", so no lookup is made for either.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String meta = "";
        try {
            // GET_META_DATA is needed for the returned ApplicationInfo to carry the metaData
            // bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );

            meta = appInfo.metaData.getString(key);

            if (LoginCommon.DEBUG) {
                Logger.log("MFMReader", key + "==" + meta);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, and meta keeps its empty-string default.
            e.printStackTrace();
        }

        return meta;
    }
}
