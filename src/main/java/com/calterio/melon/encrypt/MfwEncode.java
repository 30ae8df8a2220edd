package com.calterio.melon.encrypt;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Encodes fields sent inside "_mfwencode": the params map as JSON, in Base64.
 */
public class MfwEncode {

    public static String getEncodeBase64String(Map<String, String> params) {
        byte[] json = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the result on one line; the default flags insert line breaks.
        return Base64.encodeToString(json, Base64.NO_WRAP);
    }
}
