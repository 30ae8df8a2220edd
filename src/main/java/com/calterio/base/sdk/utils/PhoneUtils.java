/*
 * Opens the dialer prefilled with the number via ACTION_DIAL, which needs no call permission and
 * leaves placing the call to the user.
 */
package com.calterio.base.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    public static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + number)));
    }
}
