package com.calterio.base.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the text holds something other than white space.
     */
    public static boolean isNotEmptyText(CharSequence text) {
        // trim() drops all chars up to U+0020, so "  \n" counts as empty here, although isEmpty
        // says false.
        return text != null && text.toString().trim().length() > 0;
    }

    public static String toFileName(String text) {
        // This gives the same MD5 name that UrlUtils gives for the text.
        return UrlUtils.fileName(text);
    }
}
