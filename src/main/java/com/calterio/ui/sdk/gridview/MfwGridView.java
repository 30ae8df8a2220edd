/*
 * Lets a grid take the full height of all its rows when its layout height is wrap-content, by
 * measuring it against a very large at-most height. Any other height is measured with the parent's
 * spec unchanged.
 */
package com.calterio.ui.sdk.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MfwGridView extends GridView {

    public MfwGridView(Context context) {
        super(context);
    }

    public MfwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MfwGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // 高度为WRAP_CONTENT时，以一个足够大的AT_MOST高度测量，使所有行都能展开显示
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A measure spec keeps its mode in the top two bits, so shifting the size right by 2
            // keeps this large value inside the size bits.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
