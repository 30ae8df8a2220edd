/*
 * Caches the connection type and mobile subtype in static fields so any thread can read them
 * cheaply. init fills the cache at once and registers one receiver whose broadcasts rerun update.
 * update maps the active NetworkInfo to a type, using mobileType for mobile links. Readers see
 * TYPE_NONE until init has run; after unregisterReceiver the last values stay in place until a
 * later init.
 */
package com.calterio.core.eventsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's network state, kept up to date by a connectivity receiver that the event SDK
 * registers at init. Types: 0 none, 1 wifi, 2 2g, 3 3g, 4 4g, 5 any other connection.
 */
public class NetWorkUtil {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_2G = 2;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_OTHER = 5;

    /**
     * Volatile because update writes it on the broadcast thread or init's caller, while the
     * getters read it from any thread.
     */
    private static volatile int netWorkType = TYPE_NONE;
    private static volatile int netWorkSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    /**
     * Read and written only under the class lock in init and unregisterReceiver; non-null means a
     * registration is in place.
     */
    private static BroadcastReceiver receiver;

    private static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(context);
        }
    }

    static synchronized void init(Context context) {
        // Refreshing first gives correct values right away instead of after the first broadcast; a
        // repeated init only refreshes, since the receiver is created once.
        update(context);
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // a system broadcast: it reaches a receiver that is not exported too
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    static synchronized void unregisterReceiver(Context context) {
        if (receiver != null) {
            try {
                // Android throws IllegalArgumentException when this receiver is not registered
                // with the given context; that is ignored and the field is still cleared, so the
                // next init registers afresh.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
            }
            receiver = null;
        }
    }

    /**
     * Reads the active network; without the permission or a connectivity service it counts as
     * none.
     */
    private static void update(Context context) {
        NetworkInfo info = null;
        // A SecurityException, such as one for a missing permission, leaves info null, so it
        // counts as no connection.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        if (info == null || !info.isConnected()) {
            netWorkType = TYPE_NONE;
            netWorkSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            return;
        }
        // Recorded for any connected network, not only mobile ones.
        netWorkSubType = info.getSubtype();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netWorkType = TYPE_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            netWorkType = mobileType(info.getSubtype());
        } else {
            netWorkType = TYPE_OTHER;
        }
    }

    /**
     * Groups a TelephonyManager subtype into a generation: NETWORK_TYPE_HSPAP gives TYPE_3G and
     * NETWORK_TYPE_LTE gives TYPE_4G. Any subtype not listed, NETWORK_TYPE_UNKNOWN included, falls
     * to TYPE_OTHER.
     */
    private static int mobileType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            default:
                return TYPE_OTHER;
        }
    }

    public static int getNetWorkType() {
        return netWorkType;
    }

    /**
     * The mobile network type of TelephonyManager (NETWORK_TYPE_*), 0 when unknown.
     */
    public static int getNetWorkSubType() {
        return netWorkSubType;
    }

    public static boolean isWifiState() {
        return netWorkType == TYPE_WIFI;
    }

    /**
     * True for any connected type, TYPE_OTHER included; false before init has run.
     */
    public static boolean netWorkIsAvaliable() {
        return netWorkType != TYPE_NONE;
    }
}
