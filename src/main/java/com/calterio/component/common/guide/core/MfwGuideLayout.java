/*
 * A FrameLayout that removes its children when it is attached to a window. It also watches touches
 * to tell a tap from a drag. The position at touch-down is stored, and on up or cancel the
 * distance moved on each axis is compared with the system touch slop. All other touch handling is
 * left to FrameLayout.
 */
package com.calterio.component.common.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import guide.GuideContainer;

public class MfwGuideLayout extends FrameLayout {

    /**
     * Distance in pixels, scaled for screen density, below which a gesture still counts as a tap;
     * both constructors set it.
     */
    private int touchSlop;

    /**
     * Coordinates of the last ACTION_DOWN, relative to this view, read when the gesture ends.
     */
    private float downX, downY;


    public void setOnGuideLayoutDismissListener(OnGuideLayoutDismissListener onGuideLayoutDismissListener) {
    }

    public MfwGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MfwGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setGuideContainer(GuideContainer customGuideImpl){
        setClickable(false);
    }

    /**
     * Called when this view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        showGuide(null);
    }

    private void showGuide(@Nullable GuideContainer customAnimationViewImpl){
        removeAllViews();
        // always fails with a NullPointerException
        throw null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // always fails with a NullPointerException
        throw null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The raw action value is compared, so secondary-pointer events fall to the default branch
        // and leave the stored down point unchanged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getX();
                float upY = event.getY();
                // Both axes must stay under the slop: with a 16 px slop, moving 10 px across and
                // 20 px down is not a tap.
                float deltaX = Math.abs(upX - downX);
                float deltaY = Math.abs(upY - downY);
                // the pointer stayed within the touch slop
                boolean inect = deltaX < touchSlop && deltaY < touchSlop;
                if (inect) {
                    throw null;
                }
                break;
            default:
                break;
        }
        // Every event, tap or not, still reaches FrameLayout, and its result decides whether the
        // rest of the gesture comes here.
        return super.onTouchEvent(event);
    }


    public interface OnGuideLayoutDismissListener {
    }
}
