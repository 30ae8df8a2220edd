/*
 * Draws a dashed line, horizontal by default or vertical when the orientation attribute is 1, from
 * styled attributes read once in the constructor. onMeasure records the padded content size and
 * sets the thin side to the stroke thickness. onDraw then repeats one segment across that recorded
 * length, translating the canvas after each stroke.
 */
package com.calterio.component.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calterio.component.common.R;

/**
 * 虚线View
 *
 */
public class DashView extends View {

    private int contentWidth, contentHeight;
    private float dashWidth, lineHeight, lineWidth;
    private int lineColor;
    private int orientation;
    private Paint paint;

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashView);
        // Dimension defaults are raw pixel values. lineHeight becomes the paint's stroke width, so
        // it sets the line's thickness; lineWidth is each segment's length and dashWidth is the
        // gap between segments.
        dashWidth = ta.getDimension(R.styleable.DashView_dashWidth, 100);
        lineHeight = ta.getDimension(R.styleable.DashView_lineHeight, 10);
        lineWidth = ta.getDimension(R.styleable.DashView_lineWidth, 100);
        // This default is an opaque grey, used unless the attribute is set.
        lineColor = ta.getColor(R.styleable.DashView_lineColor, 0xff9e9e9e);
        orientation = ta.getInteger(R.styleable.DashView_dashOrientation, 0);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineHeight);
        ta.recycle();
    }

    /**
     * 绘制水平点状线
     */
    public void drawHorizontalDashes(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, lineWidth, 0};
        // Strokes are centred on their path, so shifting down by half the thickness keeps the
        // whole stroke inside the view's top edge.
        canvas.translate(0, lineHeight / 2);
        // Each step advances by segment plus gap; with contentWidth 300 and both lengths at 100,
        // segments start at 0 and 200, and the next start of 400 ends the loop.
        for (float y = 0; y <= contentWidth; y += lineWidth + dashWidth) {
            canvas.drawLines(pts, paint);
            canvas.translate(lineWidth + dashWidth, 0);
        }
        canvas.restore();
    }

    /**
     * 绘制垂直点状线
     */
    public void drawVerticalDashes(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, 0, lineWidth};
        canvas.translate(lineHeight / 2, 0);
        for (float y = 0; y <= contentHeight; y += lineWidth + dashWidth) {
            canvas.drawLines(pts, paint);
            canvas.translate(0, lineWidth + dashWidth);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation != 1) {
            drawHorizontalDashes(canvas);
        } else {
            drawVerticalDashes(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        contentHeight = MeasureSpec.getSize(heightMeasureSpec - getPaddingTop() - getPaddingBottom());
        if (orientation == 0)
            setMeasuredDimension(contentWidth, (int) lineHeight);
        else
            setMeasuredDimension((int) lineHeight, contentHeight);
    }


}
