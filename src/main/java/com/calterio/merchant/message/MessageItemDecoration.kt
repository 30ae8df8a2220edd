/*
 * Gives every row an offset of DPIUtil._5dp above and below, so adjacent rows are separated by
 * twice that value.
 */
package com.calterio.merchant.message

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.utils.DPIUtil

class MessageItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.bottom = DPIUtil._5dp
        outRect.top = DPIUtil._5dp
    }
}
