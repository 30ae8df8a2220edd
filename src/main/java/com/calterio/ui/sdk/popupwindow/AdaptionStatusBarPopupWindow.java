/*
 * Shows a PopupWindow while switching its host Activity's window to full screen through
 * StatusBarUtils, and switches the window back when the popup is dismissed. The constructors
 * differ only in how they find that Activity. setContentView also pads the bottom of the content
 * by the navigation bar height, except on MIUI or ZUK devices.
 */
package com.calterio.ui.sdk.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.calterio.base.sdk.utils.DisplayUtils;
import com.calterio.ui.sdk.utils.StatusBarUtils;

/**
 * 弹出时将所在Activity窗口设为全屏，关闭时恢复
 */
public class AdaptionStatusBarPopupWindow extends PopupWindow {
    protected Activity mActivity;

    public AdaptionStatusBarPopupWindow(final Context context) {
        super(context);
        // Only an Activity context is kept. Any other context leaves mActivity null, and the
        // full-screen calls then receive null.
        if(context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public AdaptionStatusBarPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // The content view must have been inflated with an Activity context, because any other
        // context makes this cast throw ClassCastException.
        mActivity = (Activity) contentView.getContext();
    }

    public AdaptionStatusBarPopupWindow(View contentView, Activity activity, int width, int height) {
        super(contentView, width, height);
        mActivity = activity;
    }

    public AdaptionStatusBarPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        mActivity = activity;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Full screen is switched on only after the superclass has shown the popup.
        StatusBarUtils.setWindowFullScreen(mActivity,true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        StatusBarUtils.setWindowFullScreen(mActivity,true);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if(!StatusBarUtils.isMIUI() && !StatusBarUtils.isZUK()) {
            contentView.setPadding(0, 0, 0, DisplayUtils.getNavigationBarHeight(contentView.getContext()));
        }
    }

    @Override
    public void dismiss() {
        // The window is restored before the popup is removed, which is the reverse of the order
        // used by the show methods.
        StatusBarUtils.setWindowFullScreen(mActivity,false);
        super.dismiss();
    }
}
