/*
 * Banner view for a success state, drawn at the top of the screen at a fixed height of 56dp plus
 * the status bar. A tap goes through onClick to hide, and an upward swipe is recognised in
 * onTouchEvent. Both paths play exitAnimation. An optional countdown timer is cancelled by hide,
 * by setData and when the lifecycle owner reaches ON_DESTROY.
 */
package com.calterio.feedback.lib.tipsview.state;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import tips.ClickActionListener;
import tips.TipsData;

import com.calterio.log.Logger;

public class TopSuccessStateView extends FrameLayout implements LifecycleEventObserver, View.OnClickListener {
    /**
     * May be null; every access checks for null before cancelling.
     */
    private CountDownTimer autoDismissTimer;
    private Animation exitAnimation;
    private AppCompatActivity hostActivity;
    /**
     * Finger position at ACTION_DOWN, kept so that the up or cancel event can compute the
     * displacement.
     */
    private float downX, downY;
    /**
     * 0 means not looked up yet; only a positive resource id stores a value, so a missing resource
     * causes a new lookup on each call.
     */
    private int statusBarHeight;

    private int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The +0.5 rounds rather than truncates: 56dp at density 1.5 is 84.0, plus 0.5 gives 84;
        // 5dp at 2.75 gives 14 rather than 13.
        return (int) (dp * density + 0.5);
    }

    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // A result of 0 means the platform has no such dimension, so the cached value stays 0.
            int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
                if (Logger.debug) {
                    Log.d("StatusBarHeightUtil", String.format("Get status bar height %d", statusBarHeight));
                }
            }
        }
        return statusBarHeight;
    }

    public void hide() {
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        // Cancelling first keeps the countdown from also dismissing the banner while the exit
        // animation plays.
        startAnimation(exitAnimation);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (autoDismissTimer != null) {
                autoDismissTimer.cancel();
            }
            // The observer removes itself after destroy, so the lifecycle no longer references
            // this view.
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exact whatever the parent asks: density 2 with a 48px status bar gives
        // 112+48=160px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp2px(56) + getStatusBarHeight(), MeasureSpec.EXACTLY));
    }

    // Direction codes: 114 right, 108 left, 98 down, 116 up
    private int getSwipeDirection(float x, float y) {
        // Ties go to the vertical axis, and non-positive y (upward on screen) maps to 116; dx=-3,
        // dy=-20 gives 116.
        return Math.abs(x) > Math.abs(y) ? (x > 0 ? 114 : 108) : (y > 0 ? 98 : 116);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is measured like a released one.
            case MotionEvent.ACTION_CANCEL:
                float relativeX = curX - downX;
                float relativeY = curY - downY;
                // Each axis must exceed 5dp on its own, so a nearly straight vertical flick is not
                // treated as a swipe and goes to super instead.
                if (Math.abs(relativeX) > dp2px(5) && Math.abs(relativeY) > dp2px(5)) {
                    int direction = getSwipeDirection(relativeX, relativeY);
                    if (116 == direction) {
                        startAnimation(exitAnimation);
                        // Consuming the event here skips the default click handling for this
                        // gesture.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    protected TopSuccessStateView() {
        super(null);
    }

    public void setClickActionListener(ClickActionListener clickActionListener) {
    }

    public void setData(TipsData data) {
        // A previous countdown is stopped before the new data is applied.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        throw null;
    }
}
