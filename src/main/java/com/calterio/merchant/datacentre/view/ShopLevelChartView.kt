/*
 * Draws a bar split into one segment per gap between consecutive thresholds, each filled by how
 * far the shop's sales reach into it. setScaleListWithAnim stores the thresholds and animates the
 * sales value up from 0, redrawing on each frame, while the two setters only switch the gaps and
 * the labels.
 */
package com.calterio.merchant.datacentre.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.calterio.base.sdk.utils.DPIUtil

/**
 * The shop level bar of the trade overview: one segment per level, between the ascending sales thresholds
 * (levelGmv), filled (animated) up to the shop's sales; separate segments unless continuous, thresholds written
 * below when showScaleText.
 */
class ShopLevelChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private var scales: List<Long> = emptyList()
    private var value = 0f
    private var continuous = true
    private var showScaleText = true
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E9EEF5") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2E6CF6") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#767676")
        textSize = DPIUtil.dip2px(10f).toFloat()
    }

    fun setContinuous(continuous: Boolean) {
        this.continuous = continuous
        invalidate()
    }

    fun setShowScaleText(show: Boolean) {
        showScaleText = show
        invalidate()
    }

    fun setScaleListWithAnim(scales: List<Long>, value: Long) {
        // The list is copied, so later changes to the caller's list don't alter what is drawn.
        this.scales = ArrayList(scales)
        ValueAnimator.ofFloat(0f, value.toFloat()).apply {
            duration = 600
            addUpdateListener {
                this@ShopLevelChartView.value = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width follows the parent, but the height is fixed and ignores the height spec: 28dp
        // with threshold labels, 12dp without.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DPIUtil.dip2px(if (showScaleText) 28f else 12f))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val segments = scales.size - 1
        // Fewer than two thresholds give no segment, so nothing is drawn.
        if (segments < 1) return
        val gap = if (continuous) 0f else DPIUtil.dip2px(2f).toFloat()
        val barHeight = DPIUtil.dip2px(8f).toFloat()
        // The segments share the width left after the gaps. At 300px with 3 segments and a 4px
        // gap, each segment is (300 - 8) / 3 ≈ 97.3px wide.
        val segmentWidth = (width - gap * (segments - 1)) / segments
        for (i in 0 until segments) {
            val left = i * (segmentWidth + gap)
            canvas.drawRect(left, 0f, left + segmentWidth, barHeight, trackPaint)
            // This is the fraction of the segment that is reached, clamped to 0..1. With
            // thresholds [0, 100, 500] and sales of 300, segment 0 fills fully and segment 1 fills
            // half, since (300 - 100) / 400 = 0.5. A zero-width range divides by 1 instead of 0.
            val share = ((value - scales[i]) / (scales[i + 1] - scales[i]).coerceAtLeast(1)).coerceIn(0f, 1f)
            canvas.drawRect(left, 0f, left + segmentWidth * share, barHeight, fillPaint)
            if (showScaleText) {
                // The ascent is negative, so this baseline puts the top of the text 4dp below the
                // bar. Each segment's lower threshold is written at its left edge.
                canvas.drawText(scales[i].toString(), left, barHeight - textPaint.ascent() + DPIUtil.dip2px(4f), textPaint)
            }
        }
    }
}
