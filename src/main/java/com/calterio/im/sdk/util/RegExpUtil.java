package com.calterio.im.sdk.util;

import java.util.regex.Pattern;

/**
 * Patterns that the chat's text messages are checked against.
 */
public class RegExpUtil {

    private static final Pattern HOMEPAGE = Pattern.compile(
            "^(https?://)?([\\w-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$");

    /** Whether the whole text is the address of a web page, such as "www.example.com/a" or "https://example.com". */
    public static boolean isHomepage(String text) {
        return text != null && HOMEPAGE.matcher(text.trim()).matches();
    }
}
