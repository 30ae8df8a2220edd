/*
 * ViewPager that catches any exception from its touch handling and returns false instead. setSlide
 * can turn off touch interception so child views receive the gestures.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MfwViewPager extends ViewPager {

    private boolean isSlide = true;

    public MfwViewPager(Context context) {
        super(context);
    }

    public MfwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With isSlide false, touches are never taken from children, though events that reach this
        // view still go through ViewPager's onTouchEvent.
        if (isSlide) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
            return false;

    }

    public void setSlide(boolean scroll) {
        isSlide = scroll;
    }

}
