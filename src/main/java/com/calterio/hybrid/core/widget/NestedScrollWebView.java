/*
 * Splits each vertical drag between the web view and a nested-scrolling parent: the parent may
 * take part of it before the page scrolls, and it gets whatever the page could not scroll. Touch
 * events are copied and shifted by how far the parent moved this view, so the WebView sees steady
 * coordinates. The NestedScrollingChild methods only delegate to a NestedScrollingChildHelper,
 * which tracks the parent found when a drag starts.
 */
package com.calterio.hybrid.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A WebView that hands its vertical drags to a nested-scrolling parent (CoordinatorLayout's app bar) first, and
 * tells subclasses through {@link #onLeave()} when its window is hidden (the page goes to the background).
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper = new NestedScrollingChildHelper(this);
    /**
     * Reused out-arrays for the dispatch calls: mConsumed takes the parent's consumed dx/dy,
     * mOffset how far this view moved in its window.
     */
    private final int[] mConsumed = new int[2];
    private final int[] mOffset = new int[2];
    private int mLastY;
    /**
     * Total distance the parent has moved this view during the current gesture; it is added to
     * every copied event and reset on ACTION_DOWN.
     */
    private int mNestedOffsetY;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper ignores start and dispatch calls while nested scrolling is disabled, so
        // without this no parent would ever be found.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy so the offsets never alter the event the caller passed in; the copy is
        // recycled once super has handled it.
        MotionEvent event = MotionEvent.obtain(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        event.offsetLocation(0, mNestedOffsetY);
        int y = (int) ev.getY();
        boolean result;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; with mLastY 500 and y 480, dy is 20.
                int dy = mLastY - y;
                // The parent goes first: if an app bar takes 15 of the 20, dy drops to 5, and the
                // event is shifted back by however far the parent moved this view.
                if (dispatchNestedPreScroll(0, dy, mConsumed, mOffset)) {
                    dy -= mConsumed[1];
                    event.offsetLocation(0, -mOffset[1]);
                    mNestedOffsetY += mOffset[1];
                }
                // Keeps the next move's dy measured in steady coordinates even when this view
                // itself moved in the window.
                mLastY = y - mOffset[1];
                int oldScrollY = getScrollY();
                result = super.onTouchEvent(event);
                // The page's real scroll is measured from the change in scrollY; the remainder dy
                // - scrolled goes to the parent, so at the bottom of a page (scrolled 0) all 5 go
                // to it.
                int scrolled = getScrollY() - oldScrollY;
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, mOffset)) {
                    mLastY -= mOffset[1];
                    mNestedOffsetY += mOffset[1];
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends the nested
                // scroll.
                stopNestedScroll();
                result = super.onTouchEvent(event);
        }
        event.recycle();
        return result;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Both INVISIBLE and GONE count as leaving.
        if (visibility != View.VISIBLE) {
            onLeave();
        }
    }

    /** The window that shows this page was hidden. */
    protected void onLeave() {
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
