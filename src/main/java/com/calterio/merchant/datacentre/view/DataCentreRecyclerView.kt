/*
 * A RecyclerView that, on every touch it receives, asks its parent chain not to intercept the
 * gesture, so an enclosing scrolling container cannot take over its scrolls.
 */
package com.calterio.merchant.datacentre.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class DataCentreRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )
}
