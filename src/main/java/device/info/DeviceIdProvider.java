/*
 * Reads the device's Android ID from secure settings once and keeps it in a static field for later
 * calls.
 */
package device.info;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdProvider {
    private static String cachedAndroidId;
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static String getAndroidId(Context context) {
        // Only this fresh read is lowercased. The field keeps the raw value, and that raw value is
        // what later calls return.
        if (TextUtils.isEmpty(cachedAndroidId) && context != null) {
            cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (TextUtils.isEmpty(cachedAndroidId)) {
                return "";
            } else {
                return cachedAndroidId.toLowerCase();
            }
        }
        // With nothing cached and a null context, this returns the field as it stands, which may
        // be null or empty.
        return cachedAndroidId;
    }
}
