/*
 * A SurfaceView whose measured size can be pinned. When forcedWidth and forcedHeight both differ
 * from MATCH_PARENT (-1), onMeasure reports exactly those pixel values and ignores the parent's
 * specs. Otherwise normal SurfaceView measuring applies.
 */
package com.calterio.scan.core

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup

class ResizeAbleSurfaceView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ) :
    SurfaceView(context, attrs, defStyleAttr) {

    // -1 (ViewGroup.LayoutParams.MATCH_PARENT) means the default measuring is used
    private var forcedWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var forcedHeight = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both values must be forced. With only one set, for example width 720 and height -1, the
        // default measuring runs.
        if (forcedHeight != ViewGroup.LayoutParams.MATCH_PARENT && forcedWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
            setMeasuredDimension(forcedWidth, forcedHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
