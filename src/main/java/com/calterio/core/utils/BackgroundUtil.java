/*
 * Process-wide flag for background state, set by callers and read anywhere.
 */
package com.calterio.core.utils;

public class BackgroundUtil {
    private static boolean background = false;

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean background) {
        BackgroundUtil.background = background;
    }
}
