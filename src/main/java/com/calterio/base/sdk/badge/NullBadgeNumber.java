/*
 * Fallback badge strategy for unmatched manufacturers; setBadgeNumber ignores both arguments.
 */
package com.calterio.base.sdk.badge;

import android.content.Context;

/*package*/ class NullBadgeNumber implements BadgeNumberManager.IBadgeNumber {
    @Override
    public void setBadgeNumber(Context context, int badgeNumber) {

    }
}
