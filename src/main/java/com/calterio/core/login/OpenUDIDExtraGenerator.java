package com.calterio.core.login;

import android.content.Context;

import com.calterio.core.openudid.ExtraGenerator;
import com.calterio.core.openudid.ImeiIdUtil;

/**
 * Falls back to the phone's IMEI (or MEID) when the device has no Android id; null without the permission.
 */
public class OpenUDIDExtraGenerator implements ExtraGenerator {

    @Override
    public String invalidOpenUDID(Context context) {
        // OpenUDID calls this only when the Android id is empty; a null or empty result makes it
        // fall back to a random id.
        return ImeiIdUtil.generateImeiId(context);
    }
}
