package com.calterio.base.sdk.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Format checks of what a user types. A mobile number may carry its country code, as
 * PhoneCodeUtils.getCountryPhoneNumber joins it ("+86" gives "0086..."), so it is 6 to 20 digits
 * after an optional "+".
 */
public class Validation {

    /**
     * matches() must cover the whole text, so "+8613800000000" passes, while spaces or dashes
     * fail.
     */
    private static final Pattern MOBILE = Pattern.compile("\\+?\\d{6,20}");
    /**
     * \d matches only ASCII 0-9 here, so other script digits fail.
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    public static boolean isMobile(String text) {
        // Null gives false rather than an exception.
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * True for a non-empty string of digits only, such as an SMS code.
     */
    public static boolean isSTR_NUM(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }
}
