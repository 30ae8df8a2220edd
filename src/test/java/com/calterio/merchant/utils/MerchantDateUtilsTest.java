/*
 * Checks MerchantDateUtils' relative-time text for epoch-second inputs; secondsAgo builds each
 * timestamp from the current clock.
 */
package com.calterio.merchant.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MerchantDateUtilsTest {

    private static long secondsAgo(long seconds) {
        return System.currentTimeMillis() / 1000 - seconds;
    }

    @Test
    public void pastTimeTextFollowsTheMerchantRules() {
        MerchantDateUtils utils = MerchantDateUtils.INSTANCE;
        assertEquals("刚刚", utils.getMerchantPastTimeTextOfSecond(secondsAgo(10)));
        // 5 * 60 + 3 = 303 seconds reads as 5 minutes, so the leftover seconds are dropped.
        assertEquals("5分钟前", utils.getMerchantPastTimeTextOfSecond(secondsAgo(5 * 60 + 3)));
        // An input of zero yields an empty string.
        assertEquals("", utils.getMerchantPastTimeTextOfSecond(0));
        // 2001-03-05, far more than a year back: the full date leads
        String old = utils.getMerchantPastTimeTextOfSecond(983_800_000L);
        // Only the first ten characters are compared, so whatever follows the date is left open.
        assertEquals("2001-03-05", old.substring(0, 10));
    }
}
