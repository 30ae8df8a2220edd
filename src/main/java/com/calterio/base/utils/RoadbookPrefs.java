/*
 * Every read, write and delete goes through SPUtil with the one file name NAME and the Context
 * that AppEnv gives at that moment, so AppEnv must hold a Context before any call. readString is
 * readStringOr with a null default, so a missing key gives null.
 */
package com.calterio.base.utils;

import com.calterio.core.io.sharedpreferences.SPUtil;

import env.AppEnv;

/**
 * The app's general preference file, reached without a Context through AppEnv.
 */
public class RoadbookPrefs {

    /**
     * Changing this name points every method at another file, and values stored under the old name
     * are no longer read.
     */
    private static final String NAME = "roadbook_prefs";

    public static String readString(String key) {
        return readStringOr(key, null);
    }

    public static String readStringOr(String key, String defValue) {
        return SPUtil.getStringPref(AppEnv.getContext(), NAME, key, defValue);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return SPUtil.getBooleanPref(AppEnv.getContext(), NAME, key, defValue);
    }

    public static void writeString(String key, String value) {
        SPUtil.setStringPref(AppEnv.getContext(), NAME, key, value);
    }

    public static void writeBoolean(String key, boolean value) {
        SPUtil.setBooleanPref(AppEnv.getContext(), NAME, key, value);
    }

    public static void deleteKey(String key) {
        SPUtil.remove(AppEnv.getContext(), NAME, key);
    }
}
