/*
 * Wraps an MNormalHeader, pinned to its bottom, as the PtrUIHandler for a cube pull-to-refresh
 * frame. Frame callbacks move the inner header through its states: reset and prepare go to normal,
 * crossing the refresh offset while touching switches between normal and ready, and refresh begin
 * and complete go to refreshing and back while isApng is false. Every position change is forwarded
 * to the HeaderAnimationListener, and endRefresh tells it loading has finished.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MRecyclerHeader extends FrameLayout implements PtrUIHandler {
    private boolean HEADER_DEBUG = false;

    private MNormalHeader normalRecyclerHeader;

    /**
     * Starts false; while true, refresh begin and complete leave the inner header's state alone.
     * switchRefreshStyle is what changes it.
     */
    private boolean isApng = false;

    private HeaderAnimationListener mHeaderAnimationListener;

    public MRecyclerHeader(Context context) {
        super(context);
        initView(context);
    }

    //回调给外部
    private void actionAnimationComplete() {
        if (null != mHeaderAnimationListener) {
            mHeaderAnimationListener.animationLoadingComplete();
        }
    }

    private void initView(Context context) {
        normalRecyclerHeader = new MNormalHeader(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the header content at the lower edge of the space the frame
        // reveals.
        lp.gravity = Gravity.BOTTOM;
        addView(normalRecyclerHeader, lp);
    }

    //切换刷新风格
    private void switchRefreshStyle(boolean support) {
        // Nothing happens when the style is unchanged.
        if (support == isApng) return;
        isApng = support;
        normalRecyclerHeader.setVisibility(View.VISIBLE);

    }

    public void endRefresh() {
        // Only notifies the listener; the header's state is not changed here.
        actionAnimationComplete();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        // Positive when pulled further down, negative when moving back.
        int change = currentPos - lastPos;
        if (null != mHeaderAnimationListener) {
            mHeaderAnimationListener.headerPositionChange(currentPos, change);
        }

        // Fires only on the move that crosses the offset, e.g. offset 200, last 210, current 190
        // gives normal; the finger must be down and the frame in prepare status, so the release
        // animation does not flip the hint.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                normalRecyclerHeader.setState(MNormalHeader.STATE_NORMAL);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                normalRecyclerHeader.setState(MNormalHeader.STATE_READY);
            }
        }

        if (normalRecyclerHeader.isIdle()) {
            // Ratio of last position to offset, e.g. 100 of 200 gives 0.5, and values above 1 pass
            // through when pulled past the offset; skipped while refreshing so the running
            // animation is not disturbed.
            normalRecyclerHeader.progressView.updatePullProgress((lastPos * 1.0f) / mOffsetToRefresh);
        }
    }


    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (!isApng) {
            normalRecyclerHeader.setState(MNormalHeader.STATE_REFRESHING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!isApng) {
            normalRecyclerHeader.setState(MNormalHeader.STATE_BACK);
        }

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        normalRecyclerHeader.setState(MNormalHeader.STATE_NORMAL);

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Makes the indicator visible and clears it before returning to the normal state.
        normalRecyclerHeader.progressView.setVisibility(View.VISIBLE);
        normalRecyclerHeader.progressView.reset();
        normalRecyclerHeader.setState(MNormalHeader.STATE_NORMAL);
    }

    public void setNormalHeadBackgroundColor(int color) {
        normalRecyclerHeader.setBackgroundColor(color);
    }

    public void setFakeStatusBarHeight() {
        normalRecyclerHeader.setFakeStatusBarHeight();
    }

    public void setHeaderAnimationListener(HeaderAnimationListener listener) {
        mHeaderAnimationListener = listener;
    }

    public void setPushLoadMore(boolean pushLoadMore) {
        normalRecyclerHeader.setPushLoadMore(pushLoadMore);
    }

    public interface HeaderAnimationListener {
        void headerPositionChange(int pos, int change);

        void headerBackgroundColorChange(String color);

        void animationLoadingComplete();
    }
}
