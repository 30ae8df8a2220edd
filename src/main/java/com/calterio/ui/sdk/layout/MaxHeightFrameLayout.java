/*
 * Keeps a frame layout no taller than a limit. The limit is the max_height attribute, or else
 * max_proportion (default 1) of LoginCommon.ScreenHeight. The limit is fixed once at construction,
 * and onMeasure lowers any offered height above it.
 */
package com.calterio.ui.sdk.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;

public class MaxHeightFrameLayout extends FrameLayout {

    private int maxHeight;
    private float maxProportion = 1.f;// 默认最大高度占屏幕高度的比例

    public MaxHeightFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called from every constructor; with a null attribute set, obtainStyledAttributes returns the
     * defaults passed in below.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout);
        maxProportion = a.getFloat(R.styleable.MaxHeightFrameLayout_max_proportion, maxProportion);
        maxHeight = a.getDimensionPixelOffset(R.styleable.MaxHeightFrameLayout_max_height, 0);

        a.recycle();
        // A missing or zero max_height falls back to a share of the screen height. Example:
        // proportion 0.5 and a screen height of 1920 give 960.
        if (maxHeight == 0) {
            maxHeight = (int) (LoginCommon.ScreenHeight * maxProportion);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only a larger offered size is replaced, and its mode becomes AT_MOST. Example: an exact
        // 2000 with a limit of 960 becomes at most 960, while an offered 500 is passed on
        // unchanged.
        if (heightSize > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
