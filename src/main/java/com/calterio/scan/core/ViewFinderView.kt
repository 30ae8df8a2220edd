package com.calterio.scan.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.zxing.ResultPoint

/**
 * The scanner's viewfinder over the camera preview: darkens all but a centred square and frames it, white, or green
 * while the decoder finds points of a code in the current frame (addPossibleResultPoint, from the decoding thread);
 * reset starts the next frame.
 */
class ViewFinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Volatile because the decoding thread writes it and the UI thread reads it in onDraw.
     */
    @Volatile
    private var pointsFound = 0

    fun addPossibleResultPoint(point: ResultPoint) {
        pointsFound++
        postInvalidate()
    }

    fun reset() {
        pointsFound = 0
        // invalidate, so reset must be called on the UI thread.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Three quarters of the shorter side: a 1080x1920 view gives side 810, left 135, top 555.
        val side = minOf(w, h) * 3 / 4
        val left = (w - side) / 2
        val top = (h - side) / 2
        paint.style = Paint.Style.FILL
        // Black at half alpha (0x80).
        paint.color = 0x80000000.toInt()
        // Four strips around the square, top and bottom full width, so none overlap.
        canvas.drawRect(0f, 0f, w, top, paint)
        canvas.drawRect(0f, top + side, w, h, paint)
        canvas.drawRect(0f, top, left, top + side, paint)
        canvas.drawRect(left + side, top, w, top + side, paint)
        paint.style = Paint.Style.STROKE
        // A 2 dp frame on any screen density.
        paint.strokeWidth = 2 * resources.displayMetrics.density
        paint.color = if (pointsFound > 0) Color.GREEN else Color.WHITE
        canvas.drawRect(left, top, left + side, top + side, paint)
    }
}
