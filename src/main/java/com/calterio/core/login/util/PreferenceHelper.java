/*
 * Binds a context and a preference file name once and forwards every read, write, remove and clear
 * to SPUtil with that pair. The one-argument constructor uses a fixed default file. The
 * two-argument constructor rejects a null context or an empty name.
 */
package com.calterio.core.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.calterio.core.io.sharedpreferences.SPUtil;

import java.util.HashMap;

public class PreferenceHelper {

    private final String mName;

    private final Context mContext;

    private static final String DEFAULT_PREFERENCE_MAFENGWO_NAME = "mafengwo_default_preference";

    /**
     * Name of a separate preference file that can be passed to the two-argument constructor.
     */
    public static final String QA_PREFERENCE_NAME = "mafengwo_qa_preference";

    public PreferenceHelper(Context context) {
        this(context, DEFAULT_PREFERENCE_MAFENGWO_NAME);
    }

    public void apply(HashMap<String, Object> map) {
        SPUtil.apply(this.mContext, this.mName, map);
    }

    public void clear() {
        SPUtil.clear(this.mContext, this.mName);
    }

    /**
     * A missing key reads as false; readInt and readLong likewise fall back to 0, and readString
     * falls back to null.
     */
    public boolean readBoolean(String str) {
        return SPUtil.getBooleanPref(this.mContext, this.mName, str, false);
    }

    public int readInt(String str) {
        return SPUtil.getIntPref(this.mContext, this.mName, str, 0);
    }

    public long readLong(String str) {
        return SPUtil.getLongPref(this.mContext, this.mName, str, 0L);
    }

    public String readString(String str) {
        return SPUtil.getStringPref(this.mContext, this.mName, str, null);
    }

    public void remove(String key) {
        SPUtil.remove(this.mContext, this.mName, key);
    }

    public void write(String key, int value) {
        SPUtil.setIntPref(this.mContext, this.mName, key, value);
    }

    /**
     * Validates before assigning, so a helper never exists with a null context or an empty name.
     */
    public PreferenceHelper(Context context, String name) {

        if (context == null || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("context == null or name is Empty.");
        }
        this.mContext = context;
        this.mName = name;
    }

    /**
     * The overloads that take a default return it for an absent key instead of the fixed false or
     * 0.
     */
    public boolean readBoolean(String key, boolean defaultValue) {
        return SPUtil.getBooleanPref(this.mContext, this.mName, key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return SPUtil.getIntPref(this.mContext, this.mName, key, defaultValue);
    }

    public void write(String key, float value) {
        SPUtil.setFloatPref(this.mContext, this.mName, key, value);
    }

    public void write(String key, boolean value) {
        SPUtil.setBooleanPref(this.mContext, this.mName, key, value);
    }

    public void write(String key, String value) {
        SPUtil.setStringPref(this.mContext, this.mName, key, value);
    }

    public void write(String key, long value) {
        SPUtil.setLongPref(this.mContext, this.mName, key, value);
    }
}
