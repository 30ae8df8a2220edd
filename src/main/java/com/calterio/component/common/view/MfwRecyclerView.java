/*
 * Extends RecyclerView in three ways. Vertical fling velocity is scaled by speedRatio. An optional
 * scroll listener pauses the shared ImageLoadController while the list scrolls fast and resumes it
 * when scrolling slows or stops. Touch interception takes a gesture from child views only after it
 * moves past touchSlop along an axis the layout manager can scroll. A down event sets
 * activePointerId, lastX and lastY, and later moves read them.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import env.AppEnv;
import com.calterio.web.image.ImageLoadController;

public class MfwRecyclerView extends RecyclerView {
    private int activePointerId = -1;
    private int lastX;
    private int lastY;
    private int touchSlop;
    private float speedRatio = 1.0F;
    private boolean interceptNestedScroll = false;


    public MfwRecyclerView(Context context) {
        this(context, null);
    }

    public MfwRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MfwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With speedRatio 0.5, a vertical fling of 4000 px/s starts at 2000; horizontal velocity
        // passes through unchanged.
        return super.fling(velocityX, (int)(velocityY * speedRatio));
    }

    public OnScrollListener getImagePipelineChangeListener() {
        // Each call returns a new listener with its own timing state.
        return new OnScrollListener() {
            private long lastScrollTime = -1;
            private int lastScrollX;
            private int lastScrollY;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching idle always resumes loading, even if the last onScrolled paused it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoadController.getInstance().resume();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The first callback only records a baseline, since one sample gives no speed.
                if (lastScrollTime == -1) {
                    lastScrollTime = System.currentTimeMillis();
                    this.lastScrollX = dx;
                    this.lastScrollY = dy;
                    return;
                }
                Long currentTime = System.currentTimeMillis();
                Long timeDiff = currentTime - lastScrollTime;
                // This measures how fast the per-callback delta changes, not the delta itself. A
                // dx of 10 and then 40 px, 20 ms apart, gives |40 - 10| = 30, and 30 * 1000 / 20 =
                // 1500 px per second.
                int Xdiff = Math.abs(dx - lastScrollX);
                int Ydiff = Math.abs(dy - lastScrollY);
                this.lastScrollX = (int)Math.abs(dx);
                this.lastScrollY = (int)Math.abs(dy);
                lastScrollTime = currentTime;
                // Two callbacks within the same millisecond would divide by zero, so that sample
                // is dropped after the baseline is updated.
                if (timeDiff <= 0) {
                    return;
                }
                Long xVelocity = Xdiff * 1000 / timeDiff;
                Long yVelocity = Ydiff * 1000 / timeDiff;

                // 滑动较慢时恢复图片加载，较快时暂停
                if (xVelocity < AppEnv.getScreenWidth() * 2 / 3 && yVelocity < AppEnv.getScreenHeight() / 2)
                {
                    ImageLoadController.getInstance().resume();
                }
                else
                    {
                        ImageLoadController.getInstance().pause();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(e);
        final int pointerIndex = MotionEventCompat.getActionIndex(e);
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // When enabled, a new touch first stops any nested scroll and any running fling,
                // so the finger takes over the list at once.
                if (interceptNestedScroll) {
                    stopNestedScroll();
                    stopScroll();
                }
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                lastX = (int)(e.getX() + 0.5F);
                lastY = (int)(e.getY() + 0.5F);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
                lastX = (int)(MotionEventCompat.getX(e, pointerIndex) + 0.5F);
                lastY = (int)(MotionEventCompat.getY(e, pointerIndex) + 0.5F);
                return super.onInterceptTouchEvent(e);
            }

            case MotionEvent.ACTION_MOVE: {
                // The index is negative when the pointer recorded at the last down is not in this
                // event; the move is then not intercepted.
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                if (index < 0) {
                    return false;
                }
                final int x = (int)(MotionEventCompat.getX(e, index) + 0.5F);
                final int y = (int)(MotionEventCompat.getY(e, index) + 0.5F);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    // lastX and lastY are not updated on moves, so dx and dy are the total travel
                    // since the last down. getLayoutManager() must be non-null by now.
                    final int dx = x - lastX;
                    final int dy = y - lastY;
                    boolean startScrollX = false;

                    boolean startScrollY = false;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertical = getLayoutManager().canScrollVertically();
                    // An axis counts only after more than touchSlop of travel along it, and it
                    // must also be the larger delta unless the list scrolls both ways. With
                    // vertical-only scrolling, slop 8, dx 30 and dy 5, neither flag is set and the
                    // child keeps the gesture.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertical)) {
                        startScrollX = true;
                    }
                    if (canScrollVertical && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScrollY = true;
                    }
                    intercept = startScrollX || startScrollY;
                    if (intercept) {
                        // A candidate move is passed to RecyclerView, which makes the final
                        // decision using its own drag state.
                        intercept = super.onInterceptTouchEvent(e);
                    }
                    break;
                } else {
                    return super.onInterceptTouchEvent(e);
                }
            }
            default:
                return super.onInterceptTouchEvent(e);
        }
        return intercept;
    }
    public void setEnableInterceptNestedScroll(boolean interceptNestedScroll) {
        this.interceptNestedScroll = interceptNestedScroll;
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            // Keeps touchSlop equal to the slop RecyclerView uses for the same constant. Any other
            // value leaves touchSlop unchanged.
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    /**
     * 设置惯性滑动的纵向速度倍率
     * @param speedRatio 仅在大于0时生效
     */
    public void setSpeedRatio(float speedRatio) {
        if (speedRatio>0) {
            this.speedRatio = speedRatio;
        }
    }
}
