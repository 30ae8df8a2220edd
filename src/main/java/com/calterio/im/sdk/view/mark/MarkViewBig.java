/*
 * Draws a clickable color option: a tinted rounded background, a small swatch, the color's label
 * and, when selected, a check mark. setType picks the palette index shared by colorsBG, colors and
 * colorsName. Each click toggles the checked state, reports it to the OnCheckedListener if one is
 * set, and redraws. onMeasure computes the check mark's points from the measured size, so it must
 * run before a checked state is drawn.
 */
package com.calterio.im.sdk.view.mark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

public class MarkViewBig extends View implements View.OnClickListener, BaseMarkView {

    private Paint paint;
    private RectF rectF;

    private int textColor = Color.parseColor("#474747");
    private int textLeft = DPIUtil.dip2FloorPx(30);
    private int textBaseLine;

    private int height = DPIUtil.dip2px(44);

    /**
     * Used directly as an index into the palette arrays, so it must be between 0 and 4 or onDraw
     * throws ArrayIndexOutOfBoundsException.
     */
    private int type;

    private int markViewLeft = DPIUtil.dip2px(9);
    private int markViewTop = DPIUtil.dip2px(18);
    private int markViewRight = DPIUtil.dip2px(21);
    private int markViewBottom = DPIUtil.dip2px(26);

    private int startX;
    private int startY;
    private int midX;
    private int midY;
    private int endX;
    private int endY;

    private boolean checked;

    private OnCheckedListener onCheckedListener = null;

    public MarkViewBig(Context context) {
        this(context, null);
    }

    public MarkViewBig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkViewBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MarkViewBig(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DPIUtil.dip2px(14));
        paint.setTypeface(MfwTypefaceUtils.getLightTypeface(context));
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The ascent is negative, so subtracting it puts the top of the text 12dp below the top of
        // the view.
        textBaseLine = DPIUtil.dip2px(12) - fontMetricsInt.ascent;

        rectF = new RectF();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        if (onCheckedListener != null) {
            onCheckedListener.onChecked(checked);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background always uses the fixed 44dp height, even when the view was measured
        // taller.
        rectF.set(0, 0, getMeasuredWidth(), height);
        paint.setColor(colorsBG[type]);
        canvas.drawRoundRect(rectF, 10f, 10f, paint);

        // The swatch spans (9dp, 18dp) to (21dp, 26dp), a 12dp by 8dp rect.
        rectF.set(markViewLeft, markViewTop, markViewRight, markViewBottom);
        paint.setColor(colors[type]);
        canvas.drawRoundRect(rectF, DPIUtil._dp4, DPIUtil._dp4, paint);

        if (checked) {
            // The check lines reuse the swatch color just set, and the stroke width is reset to 0
            // after them.
            paint.setStrokeWidth(DPIUtil._2dp);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(startX, startY, midX, midY, paint);
            canvas.drawLine(midX, midY, endX, endY, paint);
        }
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        canvas.drawText(colorsName[type], textLeft, textBaseLine, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST) {
            // Only an AT_MOST height is replaced by 44dp; other modes keep the size
            // super.onMeasure chose.
            setMeasuredDimension(widthSize, height);
        }

        int measuredHeight = getMeasuredHeight();

        // points of the check mark drawn at the right side
        midX = widthSize - DPIUtil.dip2px(21);
        midY = measuredHeight - DPIUtil.dip2px(16);
        // The mark runs from 26dp left of the right edge, slightly below the middle, down to the
        // low point, then up to 11dp left of the edge. With a 44dp height the low point lies at y
        // = 28dp.
        startX = widthSize - DPIUtil.dip2px(26);
        startY = measuredHeight / 2 + DPIUtil._2dp;
        endX = widthSize - DPIUtil.dip2px(11);
        endY = measuredHeight / 2 - DPIUtil._dp4;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Unlike a click, this does not notify the OnCheckedListener.
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        void onChecked(boolean checked);
    }

}
