/*
 * Keeps the activity's content view sized to the visible window. A global-layout listener added in
 * the constructor recomputes the usable height on each layout pass and, when it differs from the
 * last value, writes it into the first child's layout height and requests a new layout. Call
 * removeOnGlobalLayoutListener to detach it.
 */
package com.calterio.merchant.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calterio.merchant.common.AppCommon;

public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    public AndroidBug5497Workaround(Activity activity) {
        // Assumes android.R.id.content already has a child whose layout params are
        // FrameLayout.LayoutParams, so this must run after the content view is set.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // 可见区域高度加上状态栏高度
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top) + AppCommon.INSTANCE.getSTATUS_BAR_HEIGHT();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height;
        // later passes change nothing unless the height moved.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void removeOnGlobalLayoutListener() {
        mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

}
