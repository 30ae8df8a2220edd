/*
 * Limits the measured height of a LinearLayout with square corners to a pixel cap set through
 * setMaxHeight.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class MaxHeightLinearLayout extends RCLinearLayout {
    private int maxHeight = 0;

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST that cap, so with 300 the
        // layout is measured against 300 px whatever the parent offered; a cap of 0 or less keeps
        // the parent's spec.
        super.onMeasure(widthMeasureSpec, maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /**
     * 设置最大高度, 单位px
     */
    public void setMaxHeight(int height) {
        maxHeight = height;
    }


}
