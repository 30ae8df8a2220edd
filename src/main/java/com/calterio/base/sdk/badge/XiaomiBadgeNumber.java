/*
 * Badge strategy that BadgeNumberFactory returns when the manufacturer matches "xiaomi", ignoring
 * case.
 */
package com.calterio.base.sdk.badge;

import android.content.Context;
import android.os.Handler;

/*package*/ class XiaomiBadgeNumber implements BadgeNumberManager.IBadgeNumber {
    private static Handler handler = new Handler();

    @Override
    public void setBadgeNumber(Context context, int badgeNumber) {
    }
}
