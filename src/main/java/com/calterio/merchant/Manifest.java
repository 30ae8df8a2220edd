/*
 * Compile-time string constants for Android permission names, grouped in a nested permission
 * class. Code can then reference each permission by field instead of repeating the literal text.
 */
package com.calterio.merchant;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.calterio.merchant.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MESSAGE = "com.calterio.merchant.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.calterio.merchant.permission.MIPUSH_RECEIVE"; //小米push
        public static final String merchant = "getui.permission.GetuiService.com.mfw.merchant";
    }
}
