package com.calterio.ui.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Soft keyboard state.
 */
public class KeyboardUtil {

    /**
     * True when the keyboard covers more than a quarter of the window's root view.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root of 2000 px with a visible bottom of 1200 leaves 800 covered, over 500,
        // so true.
        int covered = root.getHeight() - visible.bottom;
        return covered > root.getHeight() / 4;
    }
}
