/*
 * Draws a horizontal row of count circles, filling the one at index selection with the foreground
 * color and the rest with the background color. The starting coordinates are worked out on the
 * first draw once the view has a width, then reused. update only triggers a redraw, so the scroll
 * offset is ignored and the filled dot changes only after setSelection.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;

public class DotIndicatorView extends IndicatorBase {

    private int foregroundColor;
    private int backgroundColor;
    private int count = 3;
    private final int padding = DPIUtil.dip2px(10);
    private int dotRadius = DPIUtil.dip2px(3);
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private int selection;
    private int dotStartX;
    private int dotStartY;

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * count is assigned after init, which does not read it.
     */
    public DotIndicatorView(Context context, int count) {
        super(context);
        init(context);
        this.count = count;
    }

    private void init(Context context) {
        foregroundColor = context.getResources().getColor(R.color.c_f39c11);
        backgroundColor = context.getResources().getColor(R.color.c_e5e5e5);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setColor(foregroundColor);

    }

    /**
     * With width 200px, count 3, dotRadius 6px and padding 20px: (200 - 36 - 40) / 2 = 62. Dot
     * centers then fall at 62, 94 and 126, each step being 2 * dotRadius + padding. While the
     * width is 0 it returns early and dotStartX stays 0, so the next draw tries again.
     */
    private void init() {
        int width = getWidth();
        if (width == 0) {
            return;
        }

        dotStartX = (width - 2 * count * dotRadius - (count - 1) * padding) / 2;
        dotStartY = getHeight() / 2;
        invalidate();
    }

    @Override
    public void update(float positionOffset, int position) {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // dotStartX is recomputed only while it is 0, so a later setCount or resize does not
        // reposition the dots. A negative start, from dots wider than the view, draws nothing.
        if (dotStartX == 0) {
            init();
        }
        if (dotStartX > 0) {
            for (int i = 0; i < count; i++) {
                Paint paint = selection == i ? foregroundPaint : backgroundPaint;
                canvas.drawCircle(dotStartX + i * (2 * dotRadius + padding), dotStartY, dotRadius, paint);
            }
        }
    }

    /**
     * Does not invalidate; the new selection appears on the next draw, such as the one update
     * triggers.
     */
    @Override
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

}
