/*
 * Draws a full-width background bar and a drawable that slides sideways to the current page's
 * slot, each slot being width / count pixels wide. The slot width and rectangles are computed on
 * the first draw, or when window focus arrives, once the view has a width. Until then setSelection
 * and update only store state. setSelection sizes the drawable and places the slot, update shifts
 * the slot by the scroll offset, and draw moves the canvas to foregroundRect.left before drawing.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calterio.ui.sdk.R;

public class IndicatorView extends IndicatorBase {

    private int foregroundColor;
    private int backgroundColor;
    private int count = 3;
    private int offset = 0;
    private int foregroundWidth;
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private RectF foregroundRect;
    private Rect backgroundRect;
    private int selection;
    private Drawable indicatorDrawable;
    private int indicatorPadding;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IndicatorView(Context context, int count) {
        super(context);
        init(context);
        this.count = count;
    }

    private void init(Context context) {
        foregroundColor = context.getResources().getColor(R.color.c_ffda37);
        backgroundColor = context.getResources().getColor(R.color.c_cfbfbfb);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setColor(foregroundColor);
        indicatorDrawable = getResources().getDrawable(R.drawable.tablayout_indicator_bg);
    }

    /**
     * With width 0, foregroundWidth stays 0 and draw calls this again next time. It ends with
     * setSelection so the drawable's bounds match the new slot.
     */
    private void init() {
        foregroundWidth = getWidth() / count;
        backgroundRect = new Rect(0, 0, getWidth(), getHeight());
        foregroundRect = new RectF(0, 0, foregroundWidth, getHeight());
        setSelection(selection);
    }

    @Override
    public void update(float positionOffset, int position) {
        if (foregroundRect != null) {
            // With width 300 and count 3 (a slot of 100), position 1, offset 0.5 and padding 10:
            // left = 100 * 1.5 + 10 = 160 and right = 100 * 2.5 - 10 = 240. right - left always
            // equals foregroundWidth - 2 * padding, so the drawable bounds need no change here.
            foregroundRect.left = foregroundWidth * (position + positionOffset) + indicatorPadding;
            foregroundRect.right = foregroundWidth * (position + 1 + positionOffset) - indicatorPadding;
        }
        invalidate();
    }

    public void setIndicatorPadding(int padding) {
        indicatorPadding = padding;
        setSelection(selection);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (foregroundWidth <= 0) {
            init();
        }
        // The drawable's bounds start at x = 0, so translating by foregroundRect.left is what
        // places it. save and restore keep that shift away from any later drawing.
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.save();
        canvas.translate(foregroundRect.left, 0);
        indicatorDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Lets sizes be computed when the window gains focus, even if no draw has happened yet.
        if (hasWindowFocus && foregroundWidth <= 0) {
            init();
            invalidate();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void setSelection(int selection) {
        this.selection = selection;
        if (foregroundRect != null) {
            foregroundRect.left = foregroundWidth * selection + indicatorPadding;
            foregroundRect.right = foregroundWidth * (selection + 1) - indicatorPadding;
            indicatorDrawable.setBounds(0, 0, (int) foregroundRect.width(),
                (int) foregroundRect.height());
        }
    }

    @Override
    public void setCount(int count) {
        this.count = count;
        // Recomputes the slot from the current width but leaves the rectangles and drawable bounds
        // alone until the next setSelection. With width 0 the result is 0, which makes draw run
        // init again.
        foregroundWidth = getWidth() / count;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's version to recolor only the background paint, and does not invalidate.
        backgroundPaint.setColor(color);
    }
}
