package com.calterio.core.eventsdk.utils;

import android.net.Uri;

import java.util.Map;

public class EventUtils {

    /**
     * Joins page params into a uri query in the map's order, each key and value encoded, for
     * example {id=1, name=a b} gives "id=1&name=a%20b". A null value is written as an empty one.
     */
    public static String getPageParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // String.valueOf writes a null key as the text "null".
                builder.append(Uri.encode(String.valueOf(entry.getKey()))).append('=');
                // A null value leaves "key=" with nothing after it. An empty or null map gives "".
                if (entry.getValue() != null) {
                    builder.append(Uri.encode(String.valueOf(entry.getValue())));
                }
            }
        }
        return builder.toString();
    }
}
