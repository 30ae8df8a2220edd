/*
 * Holds push constants and a check of whether the user allows this app's notifications.
 */
package com.calterio.push.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PushCommon {
    /**
     * A path relative to the server domain, not a full URL.
     */
    public static final String PUSH_BINDING_URL = "nb/notify/reg.php";

    public static int currentGetuiReportTime = 0;

    public static final int GETUI_REPORT_SUCCESS_MAX_TIME = 2;

    public static boolean isPushOpen(Context context) {
        boolean isNotificationEnable = false;
        try {
            // Reflects the system-level notification setting for this app; if the check throws,
            // the result stays false.
            isNotificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotificationEnable;
    }
}
