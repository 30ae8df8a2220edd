/*
 * RecyclerView that slows vertical flings by a ratio and applies its own touch-slop test before
 * intercepting a drag. onInterceptTouchEvent records the start point of the first or newest
 * pointer, and on a move before dragging starts it intercepts only when motion passes mTouchSlop
 * along an axis the layout manager can scroll; otherwise children keep the gesture.
 * setScrollingTouchSlop keeps mTouchSlop in step with the slop given to the base class.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MfwRecyclerView extends RecyclerView {

    /**
     * Multiplier for vertical fling velocity, kept in (0,1] by setSpeedRatio; 1 leaves flings
     * unchanged.
     */
    private float mSpeedRatio = 1f;
    private static final int INVALID_POINTER = -1;
    private int mScrollPointerId = INVALID_POINTER;
    private int mInitialTouchX;
    private int mInitialTouchY;

    private int mTouchSlop;

    public MfwRecyclerView(Context context) {
        this(context, null);
    }

    public MfwRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MfwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // E.g. ratio 0.5 turns 4000 px/s into 2000; horizontal velocity passes through, and the
        // int cast truncates.
        return super.fling(velocityX, (int) (velocityY * mSpeedRatio));
    }

    public void setSpeedRatio(float value) {
        // Values outside (0,1], including 0 and negatives, are ignored and the old ratio stays.
        if (value > 0 && value <= 1) {
            mSpeedRatio = value;
        }
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Other constants leave mTouchSlop at its previous value.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5f before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // The newest pointer takes over, and its position becomes the new start point for
                // the slop test.
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                // If the tracked pointer is absent from this event, the move is not intercepted
                // and the base class is not consulted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Once dragging has begun, the base class handles moves alone.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    // Needs a layout manager set; a null one throws NullPointerException here.
                    boolean horizontal = getLayoutManager().canScrollHorizontally();
                    boolean vertical = getLayoutManager().canScrollVertically();
                    // A horizontal drag starts when dx passes the slop and either dominates or the
                    // list also scrolls vertically; the vertical test mirrors it. E.g.
                    // vertical-only list, slop 16, dx 40, dy 20: |dy| < |dx|, so nothing is
                    // intercepted and a child can take the gesture.
                    if (horizontal && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || vertical)) {
                        startScroll = true;
                    }
                    if (vertical && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || horizontal)) {
                        startScroll = true;
                    }
                    // Even after the slop test passes, the base class must also agree to
                    // intercept.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
