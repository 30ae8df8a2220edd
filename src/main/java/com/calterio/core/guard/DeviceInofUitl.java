/*
 * Collects one snapshot of device facts into a DeviceInfoModel. getDeviceInfo starts a new thread
 * for each call. read fills the model from Build constants, system services, the sticky battery
 * state, system properties and settings, and readNetwork adds VPN and DNS details. Nothing is
 * cached, so every call reads anew; values are kept as text, with flags as "1" or "0", except the
 * screen size in pixels.
 */
package com.calterio.core.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calterio.core.login.LoginCommon;

import java.net.InetAddress;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the device facts of DeviceInfoModel from the system, on a thread of its own. Only what
 * the system reports is read; nothing is probed or guessed.
 */
public class DeviceInofUitl {

    public interface InfoCallback {
        void getInfo(DeviceInfoModel deviceInfoModel);
    }

    /**
     * Calls back on the reading thread once the model is filled.
     */
    public static void getDeviceInfo(final Activity activity, final InfoCallback callback) {
        // The callback runs on this new thread, not the main thread, so any UI work inside it must
        // be posted back. With a null callback the model is still read and then dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoModel model = read(activity);
                if (callback != null) {
                    callback.getInfo(model);
                }
            }
        }, "DeviceInfo").start();
    }

    private static DeviceInfoModel read(Activity activity) {
        // System services come from the application context, while the language and display
        // metrics come from the activity's own resources.
        Context context = activity.getApplicationContext();
        DeviceInfoModel model = new DeviceInfoModel();
        model.hasNotch = LoginCommon.HAS_NOTCH;
        model.timeZone = TimeZone.getDefault().getID();
        // The country comes from the process default locale and the language from the activity's
        // configuration, so the two may come from different locales.
        model.countryCode = Locale.getDefault().getCountry();
        model.languageCode = activity.getResources().getConfiguration().locale.getLanguage();

        model.model = Build.MODEL;
        model.board = Build.BOARD;
        model.bootloader = Build.BOOTLOADER;
        model.brand = Build.BRAND;
        // SUPPORTED_ABIS is in order of preference; the length checks leave cpuAbi2, or both
        // fields, null when there are fewer entries.
        model.cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
        model.cpuAbi2 = Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : null;
        model.device = Build.DEVICE;
        model.display = Build.DISPLAY;
        model.fingerprint = Build.FINGERPRINT;
        model.hardware = Build.HARDWARE;
        model.id = Build.ID;
        model.product = Build.PRODUCT;
        model.tags = Build.TAGS;
        model.manufacturer = Build.MANUFACTURER;
        model.time = String.valueOf(Build.TIME);
        model.type = Build.TYPE;
        model.systemVersion = Build.VERSION.RELEASE;
        model.incremental = Build.VERSION.INCREMENTAL;

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // The numeric MCC+MNC of the registered operator; it stays null when there is no
            // telephony service.
            model.operatorNum = telephony.getNetworkOperator();
        }

        // memorySize and availableMemorySize are bytes of storage on the data partition, while
        // ramSize is total RAM.
        StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
        model.memorySize = String.valueOf(storage.getTotalBytes());
        model.availableMemorySize = String.valueOf(storage.getAvailableBytes());
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memory);
            model.ramSize = String.valueOf(memory.totalMem);
        }
        // Wall-clock now minus time since boot gives the boot moment in epoch milliseconds. For
        // example, now 5,000,000 and 600,000 since boot give 4,400,000. The value moves if the
        // clock is changed.
        model.bootTime = String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());

        // the battery state is a sticky broadcast: registering with no receiver just reads it
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Both charging and full count as "1"; any other status, including a missing one read
            // as -1, gives "0".
            model.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL ? "1" : "0";
            model.chargePlug = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Integer arithmetic turns the level into a percentage: level 45 on scale 50 gives 90.
            // With no level, or a scale of 0 or below, batterLevel stays null.
            if (level >= 0 && scale > 0) {
                model.batterLevel = String.valueOf(level * 100 / scale);
            }
        }

        model.isDebugger = Debug.isDebuggerConnected() ? "1" : "0";
        // Proxy facts come from the JVM system properties; a missing or empty host counts as no
        // proxy.
        String proxyHost = System.getProperty("http.proxyHost");
        model.isProxy = TextUtils.isEmpty(proxyHost) ? "0" : "1";
        if (!TextUtils.isEmpty(proxyHost)) {
            model.httpProxy = proxyHost + ":" + System.getProperty("http.proxyPort");
        }
        model.httpAgent = System.getProperty("http.agent");
        readNetwork(context, model);

        // Settings.System.getInt returns -1 here when the brightness setting is absent.
        model.brightness = String.valueOf(Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1));
        model.airplaneModeOn = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0 ? "1" : "0";

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        model.screenWidth = metrics.widthPixels;
        model.screenHeight = metrics.heightPixels;
        return model;
    }

    /**
     * Whether the active network runs through a VPN, and its DNS servers joined by ",".
     */
    private static void readNetwork(Context context, DeviceInfoModel model) {
        // getActiveNetwork needs API 23; on older devices isVpn and dnsIp stay null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // A SecurityException ends the read early; fields set before it keep their values.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager == null ? null : manager.getActiveNetwork();
            if (network == null) {
                return;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            model.isVpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "1" : "0";
            LinkProperties link = manager.getLinkProperties(network);
            if (link != null) {
                StringBuilder dns = new StringBuilder();
                for (InetAddress address : link.getDnsServers()) {
                    // Servers are joined in the order the link reports them, so two servers give
                    // "first,second"; with none, dnsIp is an empty string, not null.
                    dns.append(dns.length() > 0 ? "," : "").append(address.getHostAddress());
                }
                model.dnsIp = dns.toString();
            }
        } catch (SecurityException noPermission) {
        }
    }
}
