/*
 * A RecyclerView whose height is capped at 180 dp. Measurement drops the height spec that the
 * parent passes in and uses an AT_MOST limit instead. A list shorter than the cap wraps its
 * content, and a longer list is held at the cap.
 */
package com.calterio.im.sdk.knowledge.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.calterio.base.sdk.utils.DPIUtil

internal class KnowledgeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        // The parent's heightSpec is overwritten no matter what its mode is, even EXACTLY. The
        // pixel value of the cap comes from DPIUtil.dip2px(180f).
        heightSpec = MeasureSpec.makeMeasureSpec(DPIUtil.dip2px(180f), MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)
    }
}
