/*
 * Makes rounded or notched corners by erasing from content already drawn into a layer. Each corner
 * path is filled with a DST_OUT paint, which clears destination pixels wherever the path lies.
 * init must run first: it reads radii and inward flags from the attributes and creates that paint.
 * draw then stores the current size and fills the four corners. An outward corner, the default,
 * erases the area outside a quarter circle to give a normal rounded corner. An inward corner
 * erases a quarter disc centred on the corner point to give a concave notch.
 */
package com.calterio.component.common.view;

import com.calterio.base.sdk.utils.DPIUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.calterio.component.common.R;

/**
 * 在四角绘制遮罩以擦除内容，实现圆角效果
 */
public class RoundRectHelper {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private boolean topLeftInward;
    private boolean topRightInward;
    private boolean bottomLeftInward;
    private boolean bottomRightInward;
    /**
     * DST_OUT uses only the source alpha, so the opaque white set in init clears the covered
     * pixels completely.
     */
    private Paint paint;

    /**
     * Each draw call sets these and the corner methods read them, so those methods work only
     * through draw.
     */
    private int width;
    private int height;

    private void drawBottomLeft(Canvas canvas) {
        // A radius of 0 or less leaves this corner untouched; the other three corners follow the
        // same rule.
        if (bottomLeftRadius <= 0) {
            return;
        }
        Path bottomLeftOverlay = new Path();
        bottomLeftOverlay.moveTo(0, height - bottomLeftRadius);
        bottomLeftOverlay.lineTo(0, height);
        bottomLeftOverlay.lineTo(bottomLeftRadius, height);
        if (bottomLeftInward) {
            // The oval is centred on the bottom-left corner point, so the closed path is a quarter
            // disc cut out of the view.
            bottomLeftOverlay.arcTo(new RectF(-bottomLeftRadius, height - bottomLeftRadius, bottomLeftRadius, height + bottomLeftRadius), 0, -90);
        } else {
            // The oval of side 2r lies inside the view, so the path encloses the area between the
            // corner point and a convex arc.
            bottomLeftOverlay.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
        }
        bottomLeftOverlay.close();
        canvas.drawPath(bottomLeftOverlay, paint);
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius <= 0) {
            return;
        }
        Path bottomRightOverlay = new Path();
        bottomRightOverlay.moveTo(width - bottomRightRadius, height);
        bottomRightOverlay.lineTo(width, height);
        bottomRightOverlay.lineTo(width, height - bottomRightRadius);
        if (bottomRightInward) {
            bottomRightOverlay.arcTo(new RectF(width - bottomRightRadius, height - bottomRightRadius, width + bottomRightRadius, height + bottomRightRadius), -90, -90);
        } else {
            bottomRightOverlay.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
        }
        bottomRightOverlay.close();
        canvas.drawPath(bottomRightOverlay, paint);
    }

    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius <= 0) {
            return;
        }
        Path topLeftOverlay = new Path();
        topLeftOverlay.moveTo(0, topLeftRadius);
        topLeftOverlay.lineTo(0, 0);
        topLeftOverlay.lineTo(topLeftRadius, 0);
        if (topLeftInward) {
            topLeftOverlay.arcTo(new RectF(-topLeftRadius, -topLeftRadius, topLeftRadius, topLeftRadius), 0, 90);
        } else {
            topLeftOverlay.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
        }
        topLeftOverlay.close();
        canvas.drawPath(topLeftOverlay, paint);
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius <= 0) {
            return;
        }

        Path topRightOverlay = new Path();
        topRightOverlay.moveTo(width - topRightRadius, 0);
        topRightOverlay.lineTo(width, 0);
        topRightOverlay.lineTo(width, topRightRadius);
        if (topRightInward) {
            topRightOverlay.arcTo(new RectF(width - topRightRadius, -topRightRadius, width + topRightRadius, topRightRadius), 90, 90);
        } else {
            // For width 100 and radius 20 the oval is (60, 0, 100, 40), centred at (80, 20). The
            // arc runs from angle 0 at (100, 20) back to -90 at (80, 0), where the path began, so
            // the filled shape is the sliver outside the rounded corner.
            topRightOverlay.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
        }
        topRightOverlay.close();
        canvas.drawPath(topRightOverlay, paint);
    }

    public void init(Context context, @Nullable AttributeSet attrs, float defaultRadius) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout);
            // Each corner's radius attribute falls back to layout_radius, which falls back to
            // defaultRadius converted from dp to px. The per-corner inward flags fall back to
            // layout_inward, then to false.
            int radius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_layout_radius, DPIUtil.dip2px(defaultRadius));
            boolean inward = ta.getBoolean(R.styleable.RoundRectLayout_layout_inward, false);
            topLeftRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_topLeft_radius, radius);
            topRightRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_topRight_radius, radius);
            bottomLeftRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_bottomLeft_radius, radius);
            bottomRightRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_bottomRight_radius, radius);
            topLeftInward = ta.getBoolean(R.styleable.RoundRectLayout_topLeft_inward, inward);
            topRightInward = ta.getBoolean(R.styleable.RoundRectLayout_topRight_inward, inward);
            bottomLeftInward = ta.getBoolean(R.styleable.RoundRectLayout_bottomLeft_inward, inward);
            bottomRightInward = ta.getBoolean(R.styleable.RoundRectLayout_bottomRight_inward, inward);
            ta.recycle();
        } else {
            // Without attributes, every corner uses the default radius and is outward.
            int radius = DPIUtil.dip2px(defaultRadius);
            topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
            topLeftInward = topRightInward = bottomLeftInward = bottomRightInward = false;
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Anti-aliasing softens the curved edge of each erased area.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void draw(Canvas canvas, int width, int height) {
        this.width = width;
        this.height = height;
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
    }

    /**
     * Values are truncated to whole pixels and the inward flags are kept. The owning view must
     * invalidate for the change to show.
     */
    public void setRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = (int) topLeftRadius;
        this.topRightRadius = (int) topRightRadius;
        this.bottomLeftRadius = (int) bottomLeftRadius;
        this.bottomRightRadius = (int) bottomRightRadius;
    }
}
