/*
 * Wraps InputMethodManager calls to show, hide and query the soft keyboard for a context or view,
 * swallowing every exception so callers get a no-op or false instead of a crash. Each method
 * fetches the manager from the given context per call and no state is shared.
 */
package com.calterio.base.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

public class InputMethodUtils {
    /**
     * 显示输入键盘
     */
    public static void showInputMethod(Context m, View v) {
        // The keyboard is requested only when the view accepts focus and the manager reports an
        // active input target. Under LoginCommon.DEBUG, requestFocus also runs once inside the log
        // message.
        try {
            if(LoginCommon.DEBUG) {
                Logger.log("InputMethodUtils", "showInputMethod view.requestFocus==" + v.requestFocus());
            }
            if (v.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
                // imm.isActive()，input是否处于活动状态（目前正在接受输入）。
                // 返回true，如果给定的视图为活动服务器。
                // 所提供的view的拥有者并不需要是焦点View;
                // 这仅仅是当这个调用返回时，这个输入法是否有一个单独的主机服务器活动。
                if (imm != null && imm.isActive()) {
                    imm.showSoftInput(v,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 隐藏输入键盘
     */
    @Deprecated
    public static void hideInputMethod(Context m) {
        try {
            InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                // toggleSoftInput flips the keyboard's visibility rather than only hiding it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    public static boolean hideInputMethod(Context m, View v) {
        boolean result = false;
        try {
            InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
            // imm.isActive()，input是否处于活动状态（目前正在接受输入）。
            // 返回true，如果给定的视图为活动服务器。
            // 所提供的view的拥有者并不需要是焦点View;
            // 这仅仅是当这个调用返回时，这个输入法是否有一个单独的主机服务器活动。
            if (imm != null && imm.isActive()) {
                // Returns true only when the manager was active and accepted the hide request for
                // the view's window.
                result = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 输入法是否显示
     */
    public static boolean isImeShow(Context m) {
        try {
            InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
            // True when any view is currently active for input, which does not by itself prove the
            // keyboard is on screen; a null manager throws into the catch and gives false.
            return imm.isActive();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 输入法与指定View关系是否关联
     */
    public static boolean isImeShow(Context m, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Checks whether v in particular is the active input target.
            return imm.isActive(v);
        } catch (Exception e) {
        }
        return false;
    }
}
