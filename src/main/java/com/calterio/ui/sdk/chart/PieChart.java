/*
 * Custom view that draws a pie chart from a list of value, color and label entries, with a legend
 * column to its right. setData copies the entries and requests a redraw. Each onDraw first
 * recomputes the circle bounds and resets the legend cursor, then walks the entries once, drawing
 * each slice with its share of 360 degrees and one legend row. The legend rows share
 * pieChartTextRectF, whose top moves down after each row, so the reset in onDraw must come before
 * the slices are drawn. Radius and text size come from XML attributes or from setters.
 */
package com.calterio.ui.sdk.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {

    /**
     * Radius in pixels, as read by getDimension; the default of 100 is used when the attribute is
     * not set.
     */
    private float pieChartCircleRadius = 100;
    /**
     * Held in sp, not pixels: init converts the attribute from pixels back to sp, and
     * invalidateTextPaintAndMeasurements turns it into pixels again for the paint.
     */
    private float mTextSize = 14;
    private TextPaint mTextPaint;
    private float mTextWidth;
    /**
     * Line height from the font metrics (descent minus the negative ascent), used to space legend
     * rows and to center text vertically.
     */
    private float mTextHeight;
    /**
     * Font bottom metric, subtracted from the baseline when placing text beside an angled marker
     * line.
     */
    private float textBottom;

    private RectF pieChartCircleRectF = new RectF();
    /**
     * Legend cursor: left is the column's x position and top is the current row, which moves down
     * after each row is drawn.
     */
    private RectF pieChartTextRectF = new RectF();


    /**
     * One slice: value sets its share of the circle, color fills the slice and its legend dot, and
     * marker is the legend text. The fields have no setters and are read only through the static
     * accessors below.
     */
    public static final class PieceDataHolder {
        private float value;

        private int color;

        private String marker;

        public PieceDataHolder(float value, int color, String marker) {
            this.value = value;
            this.color = color;
            this.marker = marker;
        }

        static float getValue(PieceDataHolder pieceDataHolder) {
            return pieceDataHolder.value;
        }

        static int getColor(PieceDataHolder pieceDataHolder) {
            return pieceDataHolder.color;
        }

        static String getMarker(PieceDataHolder pieceDataHolder) {
            return pieceDataHolder.marker;
        }
    }

    /**
     * The view's own list; setData replaces its contents rather than keeping the caller's list
     * object.
     */
    private List<PieceDataHolder> pieceDataHolders = new ArrayList<>();
    /**
     * Extra distance in pixels beyond the circle edge at which the angled marker line ends.
     */
    private float markerLineLength = 30;

    public PieChart(Context context) {
        super(context);
        init(null, 0);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PieChart, defStyle, 0);

        // Each attribute falls back to the field's current default when it is not set.
        pieChartCircleRadius = attributes.getDimension(R.styleable.PieChart_circleRadius, pieChartCircleRadius);
        mTextSize = attributes.getDimension(R.styleable.PieChart_showTextSize, mTextSize);
        // The dimension arrives in pixels and is divided by the scaled density so it can be fed back
        // through applyDimension as an sp value.
        mTextSize = mTextSize / getResources().getDisplayMetrics().scaledDensity;
        // Returns the TypedArray for reuse, so every attribute must be read before this line.
        attributes.recycle();

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Derives the pixel text size and text height that the draw methods rely on, so it must
        // run after mTextPaint is created.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Draws a line from the view center out to radius plus markerLineLength at the given angle,
     * then a 20-pixel horizontal tail with the label at its end. Angles are in degrees, with 0 at
     * 3 o'clock, and increase clockwise because canvas y grows downward.
     */
    protected void drawMarkerLineAndText(Canvas canvas, int markerLineColor, float angle, String text) {

        Paint paint = new Paint();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(markerLineColor);

        Path path = new Path();
        path.close();

        path.moveTo(getWidth() / 2, getHeight() / 2);
        // Example: with radius 100, line length 30 and angle 90, the point lands 130 pixels
        // straight below the center.
        float x = (float) (getWidth() / 2 + (pieChartCircleRadius + markerLineLength) * Math.cos(Math.toRadians(angle)));
        float y = (float) (getHeight() / 2 + (pieChartCircleRadius + markerLineLength) * Math.sin(Math.toRadians(angle)));
        path.lineTo(x, y);
        float extendToX = 0;
        // Angles strictly between 90 and 270 lie on the left half, so the tail points left; angles
        // of exactly 90 or 270 go right.
        if (270f > angle && angle > 90f) {
            extendToX = x - 20;
        } else {
            extendToX = x + 20;
        }
        path.lineTo(extendToX, y);

        canvas.drawPath(path, paint);

        mTextPaint.setColor(markerLineColor);

        if (270f > angle && angle > 90f) {
            // Shifting x left by the measured width makes the text end at the tip of the tail
            // instead of starting there.
            canvas.drawText(text, extendToX - mTextPaint.measureText(text), y + mTextHeight / 2 - textBottom, mTextPaint);
        } else {
            canvas.drawText(text, extendToX, y + mTextHeight / 2 - textBottom, mTextPaint);
        }
    }

    /**
     * Draws one legend row at the cursor: a 2dp dot in the slice color, then the label 8dp to its
     * right in a fixed gray. It then moves the cursor down by one text height plus 4dp. It
     * overwrites mTextPaint's color on every call.
     */
    protected void drawMarkerLineAndText(Canvas canvas, int markerLineColor, String text) {
        Paint paint = new Paint();
        paint.setColor(markerLineColor);
        paint.setStyle(Paint.Style.FILL);

        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_717376));
        canvas.drawCircle(pieChartTextRectF.left, pieChartTextRectF.top, DPIUtil.dip2px(2.0F), paint);
        canvas.drawText(text, pieChartTextRectF.left + DPIUtil.dip2px(8.0F), pieChartTextRectF.top + mTextHeight / 2, mTextPaint);

        pieChartTextRectF.top += mTextHeight + DPIUtil.dip2px(4.0F);
    }


    /**
     * Fills a wedge inside pieChartCircleRectF; passing true for useCenter joins the arc ends to
     * the center, which makes a slice rather than a bare arc.
     */
    protected void drawSector(Canvas canvas, int sectorColor, float startAngle, float sweepAngle) {

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sectorColor);
        canvas.drawArc(pieChartCircleRectF, startAngle, sweepAngle, true, paint);
    }

    /**
     * Sums all values, then gives each entry a start angle from the running total and a sweep in
     * proportion to its value. Example: values 1 and 3 total 4, so the first slice spans 0 to 90
     * degrees and the second starts at 90 and sweeps 270. An empty list draws nothing.
     */
    private void drawAllSectors(Canvas canvas) {

        float endedAngle = 0;
        float totalAmount = 0;

        for (PieceDataHolder pieceDataHolder : pieceDataHolders) {
            totalAmount += PieceDataHolder.getValue(pieceDataHolder);
        }

        for (PieceDataHolder pieceDataHolder : pieceDataHolders) {
            // The start is computed before this entry's value is added, so each slice begins where
            // the previous one ended.
            float startAngle = endedAngle / totalAmount * 360;
            endedAngle += PieceDataHolder.getValue(pieceDataHolder);
            float sweepAngle = PieceDataHolder.getValue(pieceDataHolder) / totalAmount * 360;
            drawSector(canvas, PieceDataHolder.getColor(pieceDataHolder), startAngle, sweepAngle);
            drawMarkerLineAndText(canvas, PieceDataHolder.getColor(pieceDataHolder), PieceDataHolder.getMarker(pieceDataHolder));
        }
    }

    /**
     * Places the circle half a radius from the left edge, centered vertically. Example: radius 100
     * in a view 400 pixels high gives left 50, top 100, right 250 and bottom 300.
     */
    private void initPieChartCircleRectF() {
        this.pieChartCircleRectF.left = pieChartCircleRadius / 2;
        this.pieChartCircleRectF.top = getHeight() / 2 - pieChartCircleRadius;
        this.pieChartCircleRectF.right = this.pieChartCircleRectF.left + pieChartCircleRadius * 2;
        this.pieChartCircleRectF.bottom = this.pieChartCircleRectF.top + pieChartCircleRadius * 2;

        // Total legend height: one text height plus 4dp per entry, matching the step
        // drawMarkerLineAndText adds after each row.
        float heightOfMarkerArea = pieceDataHolders.size() * (mTextHeight + DPIUtil.dip2px(4.0F));

        // The legend column starts 20dp right of the circle, and its top is set so the block of
        // rows is centered on the view's vertical midline.
        this.pieChartTextRectF.left = this.pieChartCircleRectF.right + DPIUtil.dip2px(20.0F);
        this.pieChartTextRectF.right = getWidth();
        this.pieChartTextRectF.top = getHeight() / 2 - (heightOfMarkerArea / 2);
        this.pieChartTextRectF.bottom = this.pieChartTextRectF.top + (heightOfMarkerArea / 2);
    }

    private void invalidateTextPaintAndMeasurements() {
        // Converts the sp value to pixels with the current display metrics before the font is
        // measured.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;
        textBottom = fontMetrics.bottom;
    }

    /**
     * Return the view's text size
     *
     */
    public float getTextSize() {
        // Returns the value in sp, as stored after init's conversion, not the pixel size the paint
        // uses.
        return mTextSize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw because it depends on the current view size and must reset the
        // legend cursor moved by the previous draw.
        initPieChartCircleRectF();

        drawAllSectors(canvas);
    }

    public void setData(List<PieceDataHolder> dataHolders) {
        // A null list keeps the previous entries but still triggers a redraw.
        if (dataHolders != null) {
            pieceDataHolders.clear();
            pieceDataHolders.addAll(dataHolders);
        }

        invalidate();
    }

    /**
     * Sets the length of the marker line
     *
     * @param length New marker line length
     */
    public void setMarkerLineLength(int length) {
        // Takes effect at the next draw; no redraw is requested here.
        markerLineLength = length;
    }

    /**
     * Sets the pie chart's circle radius
     *
     * @param radius New circle radius
     */
    public void setPieChartCircleRadius(int radius) {
        // Replaces any radius read from attributes, in pixels, and redraws with the new size.
        pieChartCircleRadius = radius;
        invalidate();
    }

    /**
     * Sets the view's text size
     *
     * @param textSize New text size
     */
    public void setTextSize(float textSize) {
        // textSize is taken in sp, the same unit getTextSize returns; the paint size and text
        // height are recomputed at once.
        mTextSize = textSize;
        invalidateTextPaintAndMeasurements();
    }

}
