/*
 * Clips this FrameLayout, background and children, to corners described by a RoundRectHelper.
 * Content is drawn into an offscreen layer, the helper erases the corner areas from it, and
 * restore composites the result onto the parent. draw and dispatchDraw share skipClip, so a normal
 * draw pass applies the mask once.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class RCFrameLayout extends FrameLayout {
    private boolean skipClip = false;
    private RoundRectHelper cornerHelper = new RoundRectHelper();
    private Paint paint;

    public RCFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public RCFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyle, float defaultRaiuds) {
        super(context, attrs, defStyle);
        cornerHelper.init(context, attrs, defaultRaiuds);
        paint = new Paint();
        paint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // draw sets this just before super.draw calls dispatchDraw. Resetting it means a later
        // dispatchDraw that runs without draw masks the children itself.
        if (skipClip) {
            skipClip = false;
            super.dispatchDraw(canvas);
        } else {
            // The layer keeps the erasing paint confined to this view's own pixels.
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);

            cornerHelper.draw(canvas, getWidth(), getHeight());

            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        skipClip = true;
        canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), paint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        cornerHelper.draw(canvas, getWidth(), getHeight());

        canvas.restore();
    }

}
