package com.calterio.base.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversion at the screen's density. Results are rounded to the nearest pixel, except
 * dip2FloorPx, which drops the fraction. The dpToPx names are those that DensityUtils callers use.
 */
public class DPIUtil {

    /**
     * These are computed once, when the class loads, from the system density.
     */
    public static final int _1dp = dip2px(1);
    public static final int _2dp = dip2px(2);
    public static final int _3dp = dip2px(3);
    public static final int _5dp = dip2px(5);
    public static final int _10dp = dip2px(10);
    public static final int _12dp = dip2px(12);
    public static final int _15dp = dip2px(15);
    public static final int _20dp = dip2px(20);
    public static final int _60dp = dip2px(60);
    public static final int _dp4 = dip2px(4);
    public static final int _dp8 = dip2px(8);
    public static final int _dp12 = _12dp;

    /**
     * Height of a top bar (44dp).
     */
    public static final int defaultHeightPx = dip2px(44);

    private static float density() {
        // This is the system's density, not an activity's. The Context overloads read the given
        // context instead.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        // For example, 44dp at density 2.75 gives 121px.
        return Math.round(dp * density());
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2FloorPx(float dp) {
        // For example, 3dp at density 2.625 gives 7.875: this returns 7, while dip2px returns 8.
        return (int) Math.floor(dp * density());
    }

    public static int px2dip(float px) {
        // Rounding both ways means a px value may come back off by one.
        return Math.round(px / density());
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int pxToDp(float px) {
        return px2dip(px);
    }
}
