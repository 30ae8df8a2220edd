package com.calterio.core.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device id sent as open_udid: made once (the Android id; else the app's ExtraGenerator; else a random id),
 * then kept in the app's preferences.
 */
public class OpenUDID {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String openUDID;

    public static void syncContext(Context context, ExtraGenerator generator) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        // Once an id is saved it is reused as is, even if the Android id changes later.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id) && generator != null) {
                // The generator is consulted only when there is no Android id; an empty result
                // still falls through to the random id.
                id = generator.invalidOpenUDID(context);
            }
            if (TextUtils.isEmpty(id)) {
                id = RandomIdUtil.generateRandomId();
            }
            // apply() writes in the background; the id is usable at once through the static field.
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        openUDID = id;
    }

    /**
     * Null until syncContext has run.
     */
    public static String getOpenUDIDInContext() {
        return openUDID;
    }
}
