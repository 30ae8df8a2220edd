/*
 * Caps a LinearLayout's height. When a positive max height is set, onMeasure discards the parent's
 * height spec and passes LinearLayout an AT_MOST spec of that value, so EXACTLY 800 with a max of
 * 500 becomes AT_MOST 500.
 */
package com.calterio.thanos.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {
    /**
     * Zero or negative leaves the parent's height spec untouched.
     */
    private int maxHeight = 0;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasureSpec_temp = heightMeasureSpec;
        if (maxHeight > 0) {
            heightMeasureSpec_temp = MeasureSpec.makeMeasureSpec(
                    maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_temp);
    }

    /**
     * The value is read only in onMeasure, so it applies from the next measure pass; this method
     * does not request one.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
