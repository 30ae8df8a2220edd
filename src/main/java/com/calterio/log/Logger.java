package com.calterio.log;

import android.util.Log;

import com.google.gson.Gson;

/**
 * The app's logger: every call writes through android.util.Log. DEBUG is on in debug builds
 * (MerchantInitial sets it); callers read it to skip work that only feeds the log.
 */
public class Logger {

    /**
     * Not read here; every call logs whatever its value. Callers check it themselves.
     */
    public static boolean DEBUG = false;

    private static final Gson GSON = new Gson();

    public static void d(String tag, Object msg) {
        // String.valueOf makes a null msg log as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void logMessage(String tag, Object msg) {
        d(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    /**
     * Writes a model or a list of models as JSON; what Gson can't write goes as its toString().
     */
    public static void dump(String tag, Object obj) {
        String text;
        try {
            // Text is logged as it is, not as a quoted JSON string.
            text = obj instanceof CharSequence ? obj.toString() : GSON.toJson(obj);
        } catch (RuntimeException e) {
            text = String.valueOf(obj);
        }
        d(tag, text);
    }
}
