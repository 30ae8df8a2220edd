/*
 * Detects whether the current device has a display notch. It first uses the standard
 * display-cutout API, then falls back to vendor-specific checks chosen by the reported brand.
 * Those vendor checks reach hidden classes and system properties through reflection or
 * package-manager features. Each of them swallows failures and reports false. Several methods read
 * the application context from MFWCore, so that must be available before they are called.
 */
package com.calterio.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.calterio.core.MFWCore;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {
    public static final String NO_NOTCH = "0";
    public static final String HAS_NOTCH = "1";

    private static final String OPPO_BRAND = "oppo";
    private static final String VIVO_BRAND = "vivo";
    private static final String HUAWEI_BRAND = "huawei";
    private static final String HONOR_BRAND = "honor";
    private static final String XIAOMI_BRAND = "xiaomi";
    private static final String ONEPLUS6 = "ONEPLUS A6000";

    /**
     * 获取是否有刘海屏
     *
     * @return true：有刘海屏
     * false：没有刘海
     */
    public static boolean hasNotch(Activity activity) {
        // The standard check runs first. Brand checks only run when it reports no notch.
        return hasNotchInAndroid(activity) || hasNotchInBrand();
    }

    private static boolean hasNotchInAndroid(Activity activity) {
        return hasNotchInAndroidP(activity);
    }

    public static boolean hasNotchInAndroidP(Activity activity) {
        boolean standardResult = false;
        View decorView = activity.getWindow().getDecorView();
        // Only Android P (API 28) and later expose getRootWindowInsets cutout data. Older versions
        // fall through to false here. The insets can also be null before the view is attached.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // A notch counts only when the cutout has at least one bounding rect and
                    // pushes the top safe inset down. A cutout that only affects other edges
                    // returns false.
                    if (rects != null && rects.size() > 0 && displayCutout.getSafeInsetTop() > 0) {
                        standardResult = true;
                    }
                }
            }
        }
        return standardResult;
    }

    /**
     * The first matching brand decides the result, so a device is checked by one vendor method at
     * most. OnePlus 6 is matched by exact model string and assumed to have a notch.
     */
    private static boolean hasNotchInBrand() {
        boolean notchResult = false;
        if (isOPPO()) {
            notchResult = hasNotchInOppo();
        } else if (isVIVO()) {
            notchResult = hasNotchInVivo();
        } else if (isHuawei()) {
            notchResult = hasNotchInHuawei();
        } else if (isXiaomi()) {
            notchResult = hasNotchInMIUI();
        } else if (ONEPLUS6.equals(Build.MODEL)) {
            notchResult = true;
        }
        return notchResult;
    }

    /**
     * 判断小米机型是否刘海屏
     *
     * @return true：有刘海屏
     * false：没有刘海
     */
    public static boolean hasNotchInMIUI() {
        boolean result = false;
        try {
            Class<?> systemClass = Class.forName("android.os.SystemProperties");
            Method method = systemClass.getDeclaredMethod("getInt", String.class, int.class);
            method.setAccessible(true);
            // Calls the hidden static SystemProperties.getInt, with 0 as the default when the
            // property is unset.
            int notch = (Integer) method.invoke(systemClass.newInstance(), "ro.miui.notch", 0);
            // A property value of 1 gives true only while the force_black global setting is not 1.
            // Any other property value gives false.
            if (notch == 1 && Settings.Global.getInt(MFWCore.getApplicationContext().getContentResolver(), "force_black", 0) != 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断华为是否刘海屏
     *
     * @return boolean true:有刘海屏
     * false:没有刘海屏
     */
    public static boolean hasNotchInHuawei() {
        boolean ret = false;
        try {
            Class<?> claszz = MFWCore.getApplicationContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = claszz.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the receiver passed to invoke is ignored.
            ret = (Boolean) get.invoke(claszz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断OPPO是否刘海屏
     *
     * @return boolean true:有刘海屏
     * false:没有刘海屏
     */
    public static boolean hasNotchInOppo() {

        // Unlike the other vendor checks, this one has no try/catch; it is a plain feature query.
        return MFWCore.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * 判断VIVO是否刘海屏
     *
     * @return boolean true:有刘海屏
     * false:没有刘海屏
     */
    public static boolean hasNotchInVivo() {


        boolean ret = false;
        try {
            Class claszz = MFWCore.getApplicationContext().getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = claszz.getDeclaredMethods(); //必须用getDeclaredMethods否则拿不到所有方法！
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    // The first declared method whose name matches case-insensitively is invoked,
                    // and its answer is returned directly.
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {

                        return (Boolean) method.invoke(claszz, 0x00000020);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the class lacks the method or reflection fails, giving false.
        return ret;
    }


    private static boolean isBrandEquals(String brand) {
        String deviceBrand = Build.BRAND;
        if (deviceBrand != null) {
            // The brand is trimmed and lower-cased with Locale.ROOT, so " Xiaomi" matches
            // "xiaomi". A null brand never matches.
            return brand.equals(deviceBrand.trim().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public static boolean isHuawei() {
        // Honor-branded devices are treated the same as Huawei.
        return isBrandEquals(HUAWEI_BRAND) || isBrandEquals(HONOR_BRAND);
    }

    public static boolean isOPPO() {
        return isBrandEquals(OPPO_BRAND);
    }

    public static boolean isVIVO() {
        return isBrandEquals(VIVO_BRAND);
    }

    public static boolean isXiaomi() {
        return isBrandEquals(XIAOMI_BRAND);
    }
}
