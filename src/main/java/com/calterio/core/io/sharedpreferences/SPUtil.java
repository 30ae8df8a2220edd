/*
 * Wraps SharedPreferences so callers pass a context, a file name and a key on every call. Each
 * method opens the file through prefs and either reads one typed value or makes a one-edit change.
 * The second group of get and put methods only delegates to the first, so both sets of names
 * behave the same. Writes use apply, which updates the in-memory values at once and saves to disk
 * later, so a read right after a write sees the new value.
 */
package com.calterio.core.io.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static get and put of values in a named SharedPreferences file. Writes are applied
 * asynchronously. The get/put names are those that storage.SpStore callers use.
 */
public class SPUtil {

    private static SharedPreferences prefs(Context context, String name) {
        // The platform keeps one instance per file name in a process, so looking it up on every
        // access reuses the loaded file. MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String name, String key, String defValue) {
        // A typed getter throws ClassCastException when the key holds another type, for example
        // getIntPref on a key written by setLongPref. The default covers only a missing key.
        return prefs(context, name).getString(key, defValue);
    }

    public static int getIntPref(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static long getLongPref(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void setStringPref(Context context, String name, String key, String value) {
        // apply returns nothing, so a failed disk write is not reported to the caller.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void setIntPref(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static void setLongPref(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static void setBooleanPref(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static void setFloatPref(Context context, String name, String key, float value) {
        prefs(context, name).edit().putFloat(key, value).apply();
    }

    /**
     * Writes every entry in one edit, each by its value's type; a null value removes the key and
     * another type is stored as its text.
     */
    public static void apply(Context context, String name, Map<String, Object> map) {
        // All entries go into one editor so they are saved together; the map must not be null.
        SharedPreferences.Editor editor = prefs(context, name).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Any other type lands here. A Double is not a Float, so {a=1, b=null, c=2.5}
                // stores int a, removes b and stores c as the string "2.5".
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    public static boolean contains(Context context, String name, String key) {
        return prefs(context, name).contains(key);
    }

    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }

    public static void clear(Context context, String name) {
        // Empties the whole named file, not a single key.
        prefs(context, name).edit().clear().apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return getStringPref(context, name, key, defValue);
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return getIntPref(context, name, key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return getLongPref(context, name, key, defValue);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return getBooleanPref(context, name, key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        setStringPref(context, name, key, value);
    }

    public static void putInt(Context context, String name, String key, int value) {
        setIntPref(context, name, key, value);
    }

    public static void putLong(Context context, String name, String key, long value) {
        setLongPref(context, name, key, value);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        setBooleanPref(context, name, key, value);
    }
}
