/*
 * Draws a row of small overlapping rounded pills, one for each entry of the string array given to
 * setMarks, colored from the shared palette by the entry's 1-based number. setMarks stores the
 * array and asks for a redraw. onDraw walks the array from last to first, so earlier pills are
 * painted over later ones. onMeasure sizes a wrap-content view to fit five pills.
 */
package com.calterio.im.sdk.view.mark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;

public class MarkView extends View implements BaseMarkView {

    private Paint paint;

    private RectF rectF;
    private int markWidth = DPIUtil.dip2px(12);
    private int markHeight = DPIUtil.dip2px(8);
    private int radius = markWidth / 2;
    /**
     * Each pill starts one radius, half its width, to the right of the previous one, so neighbours
     * overlap by half: with a 12dp width the left edges sit at 0, 6dp, 12dp and so on.
     */
    private int offset = radius;

    private String[] marks;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marks == null) {
            return;
        }
        int size = marks.length;
        int maxColorIndex = colors.length - 1;
        for (int i = size - 1; i >= 0; i--) {
            rectF.set(i * offset, 0, i * offset + markWidth, markHeight);
            // Entries are 1-based, so "3" selects colors[2]. Out-of-range numbers are skipped
            // below, and a non-numeric entry makes parseInt throw NumberFormatException.
            int marksIndex = Integer.parseInt(marks[i]) - 1;
            // 1~5, 5种颜色
            if (marksIndex < 0 || marksIndex > maxColorIndex) {
                continue;
            }
            paint.setColor(colors[marksIndex]);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.AT_MOST) {
            // Five pills need markWidth + 4 * offset, which is 12dp + 4 * 6dp = 36dp. When neither
            // dimension is AT_MOST, the size from super.onMeasure is kept.
            setMeasuredDimension(markWidth + offset * 4, markHeight);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, markHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(markWidth + offset * 4, heightSize);
        }

    }

    public void setMarks(String[] marks) {
        this.marks = marks;
        invalidate();
    }
}
