/*
 * Huawei AppGallery Connect stand-in (no registry serves the SDK): NOT Huawei's code. Reads a value of the app's
 * config file assets/agconnect-services.json by its path ("client/app_id"); null when the file or value is missing.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            return new AGConnectServicesConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return new AGConnectServicesConfig(new JSONObject());
        }
    }

    public String getString(String path) {
        JSONObject object = config;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1 && object != null; i++) {
            object = object.optJSONObject(keys[i]);
        }
        return object == null ? null : object.optString(keys[keys.length - 1], null);
    }
}
