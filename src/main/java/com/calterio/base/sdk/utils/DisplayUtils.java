package com.calterio.base.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars, read from the platform's dimensions; 0 where the platform has none.
 */
public class DisplayUtils {

    public static int getStatusBarHeightFromResources(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension.
        int id = res.getIdentifier(name, "dimen", "android");
        // This is the platform's size in px, whether or not the bar is shown.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
