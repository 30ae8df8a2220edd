/*
 * Limits a linear layout's height to a value set in code. While the limit is 0 the parent's height
 * spec is used as given.
 */
package com.calterio.ui.sdk.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 最大高度线性布局, 最大高度可以通过 setMaxHeight 方法设置
 */
public class MaxHeightLayout extends LinearLayout {

    /**
     * In pixels; 0 or less means no limit.
     */
    private int maxHeight = 0;

    public MaxHeightLayout(Context context) {
        this(context, null);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is replaced whatever it offered. Example: an exact 300 from the parent
        // with a limit of 500 lets the layout measure up to 500.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass; the setter does not request a layout itself.
        this.maxHeight = maxHeight;
    }
}
