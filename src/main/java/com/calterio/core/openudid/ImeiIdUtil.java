/*
 * Reads a device identifier from the telephony service when phone-state permission is granted, and
 * returns null whenever no usable value results.
 */
package com.calterio.core.openudid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

public class ImeiIdUtil {

    public static String generateImeiId(Context context){
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            if (tm != null
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // From API 26 the IMEI is asked for first, and the MEID is used when the IMEI is
                // empty; older releases use the single device id call.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                    if(TextUtils.isEmpty(imei)) {
                        imei = tm.getMeid();
                    }
                }else {
                    imei = tm.getDeviceId();
                }
            }else {
                imei = "";
            }
            // Empty results and values starting with three zeros become null; a value shorter than
            // three characters throws here, and the catch also returns null.
            if (TextUtils.isEmpty(imei) || imei.substring(0, 3).equals("000")) {
                imei = null;
            }
            return imei;
        } catch (Exception e) {
            return null;
        }
    }

}
