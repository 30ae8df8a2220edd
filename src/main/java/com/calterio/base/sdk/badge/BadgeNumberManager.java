/*
 * Sets badge counts through one strategy that BadgeNumberFactory picks once, when the class loads,
 * from Build.MANUFACTURER. from wraps a Context, and setBadgeNumber hands that context and the
 * count to the shared strategy.
 */
package com.calterio.base.sdk.badge;

import android.content.Context;
import android.os.Build;

public class BadgeNumberManager {
    private static final IBadgeNumber IMPL = BadgeNumberFactory.getBadgeNumber(Build.MANUFACTURER);

    private Context context;

    private BadgeNumberManager(Context context) {
        this.context = context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int badgeNumber) {
        IMPL.setBadgeNumber(context, badgeNumber);
    }

    public interface IBadgeNumber {
        void setBadgeNumber(Context context, int badgeNumber);
    }


}
