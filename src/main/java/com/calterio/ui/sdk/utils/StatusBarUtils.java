package com.calterio.ui.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calterio.base.sdk.utils.DisplayUtils;
import com.calterio.ui.sdk.UiSdk;

/**
 * Status bar colour, icon shade and layout of an Activity's window.
 */
public class StatusBarUtils {

    /**
     * STABLE keeps the layout insets the same when the bar hides or shows, so the content does not
     * jump.
     */
    private static final int LAYOUT_UNDER_BAR = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * The height the app measured at start (UiSdk.statusBarHeight).
     */
    public static int getStatusBarHeight() {
        return UiSdk.INSTANCE.getStatusBarHeight();
    }

    /**
     * Read from the resources on every call, unlike the stored value above.
     */
    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeightFromResources(context);
    }

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isZUK() {
        return "ZUK".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void addTranslucentFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Has the window draw the status bar's background itself: under a transparent bar with the
     * content reaching the top when underBar is true, else in the bar's colour above the content.
     */
    public static void setWindowStyle(Activity activity, boolean underBar) {
        Window window = activity.getWindow();
        // The window draws the status bar colour only while the translucent flag is off and the
        // bar-background flag is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Flags already set, such as the light-bar one, are kept; only the two layout flags
        // change.
        int flags = decor.getSystemUiVisibility();
        if (underBar) {
            decor.setSystemUiVisibility(flags | LAYOUT_UNDER_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(flags & ~LAYOUT_UNDER_BAR);
        }
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark icons for a light bar when light is true, light icons otherwise (from Android M on).
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light status bar flag exists only from Android M on; before that this call does
        // nothing.
        if (!isAndroidM()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Sizes a placeholder view to the status bar, for screens laid out under the bar.
     */
    public static void setFakeStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet, because it is not in a parent, is left as it is.
        if (params != null) {
            params.height = DisplayUtils.getStatusBarHeightFromResources(view.getContext());
            view.setLayoutParams(params);
        }
    }

    public static void setWindowFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
