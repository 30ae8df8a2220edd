/*
 * Applies the same layer-and-erase corner clipping as RCFrameLayout to a LinearLayout, and adds
 * setCornerRadii for changing the radii at runtime.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RCLinearLayout extends LinearLayout {
    private boolean skipClip = false;
    private RoundRectHelper cornerHelper = new RoundRectHelper();
    private Paint paint;

    public RCLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * defaultRaiuds is the corner radius in dp used when the attributes give none; the
     * two-argument constructor passes 0.
     */
    public RCLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle, float defaultRaiuds) {
        super(context, attrs, defStyle);
        cornerHelper.init(context, attrs, defaultRaiuds);
        paint = new Paint();
        paint.setXfermode(null);
    }

    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        // Radii are in pixels and the helper truncates them to int. The helper does not redraw, so
        // invalidate is needed for the new corners to appear.
        cornerHelper.setRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (skipClip) {
            skipClip = false;
            super.dispatchDraw(canvas);
        } else {
            // Drawing the children straight onto the parent canvas would let the erasing paint
            // clear whatever lies beneath this view as well.
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);
            cornerHelper.draw(canvas, getWidth(), getHeight());

            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Tells the dispatchDraw that super.draw triggers to skip its own layer, because this
        // layer already covers background and children.
        skipClip = true;
        canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), paint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);
        cornerHelper.draw(canvas, getWidth(), getHeight());

        canvas.restore();
    }

}
