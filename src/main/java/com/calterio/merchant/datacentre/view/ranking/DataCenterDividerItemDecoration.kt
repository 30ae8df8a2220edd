/*
 * Adds a fixed-height gap below each list row except the last adapter position, and paints a
 * coloured rectangle of that height under every visible row.
 */
package com.calterio.merchant.datacentre.view.ranking

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of the given colour and height below every row of a vertical list but the last.
 */
class DataCenterDividerItemDecoration private constructor(color: Int, private val height: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A row is last when its adapter position equals itemCount - 1. With 5 rows, only position
        // 4 gets a bottom offset of 0.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (last) 0 else height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The rectangle spans the row's width from its bottom edge down by height, filling the
            // space reserved in getItemOffsets.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(),
                (child.bottom + height).toFloat(), paint)
        }
    }

    companion object {
        fun createVertical(context: Context, color: Int, height: Int) = DataCenterDividerItemDecoration(color, height)
    }
}
