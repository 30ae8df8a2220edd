/*
 * Shows a circular avatar centred in a square frame, with an optional animated half-ring in a
 * colour gradient drawn around it. The constructor reads the layout height (32dp by default) and
 * makes the avatar smaller by the border plus one pixel on each side, which leaves room for the
 * ring. addRing creates the inner RingIcon at most once, gives it its two colours and adds it over
 * the avatar. RingIcon then redraws itself every frame and turns its arc by two degrees each time.
 */
package com.calterio.ui.sdk.usericon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;
import com.calterio.web.image.WebImageView;

import java.util.Random;

import com.facebook.drawee.drawable.ScalingUtils;

public class UserRingIcon extends FrameLayout {

    private WebImageView mIcon;
    private RingIcon mRing;
    /**
     * Ring thickness used to shrink the avatar; RingIcon keeps its own separate copy as its stroke
     * width.
     */
    private int mBorderWidth = DPIUtil.dip2px(2);

    private int mHeight = DPIUtil.dip2px(32);

    public UserRingIcon(Context context) {
        this(context, null);
    }

    public UserRingIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserRingIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.UserRingIcon);
        mHeight = mTypedArray.getLayoutDimension(R.styleable.UserRingIcon_android_layout_height, mHeight);
        mTypedArray.recycle();

        if (mHeight < 1 && LoginCommon.DEBUG) {
            Toast.makeText(context, "UserRingIcon 需要一个准确的宽高", Toast.LENGTH_SHORT).show();
        }

        mIcon = new WebImageView(context);

        // The avatar side is the height less (border + 1) on each side. Example: a height of 96 px
        // and a border of 6 px give 96 - 14 = 82 px.
        LayoutParams iconLayoutParams = new LayoutParams(mHeight - (mBorderWidth + 1) * 2, mHeight - (mBorderWidth + 1) * 2);
        iconLayoutParams.gravity = Gravity.CENTER;
        mIcon.setLayoutParams(iconLayoutParams);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mIcon.setPlaceHolderImage(new Random().nextBoolean() ? R.drawable.ic_user_new : R.drawable.ic_user_new1, ScalingUtils.ScaleType.FIT_XY);
        mIcon.setRoundingParams(RoundingParams.asCircle());

        addView(mIcon);
    }

    /**
     * Parses colour strings with Color.parseColor. If either string is null or cannot be parsed,
     * the ring falls back to transparent (0) fading to 0xFF00EDD1, because endColor is only
     * reassigned when both parses succeed.
     */
    public void addRing(String start, String end) {
        int startColor = 0, endColor = 0xFF00EDD1;
        try {
            startColor = Color.parseColor(start);
            endColor = Color.parseColor(end);
        } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
            startColor = 0;
        }
        addRing(startColor, endColor);
    }

    public void addRing(int start, int end) {
        // Only the first call builds the ring; later calls, even with other colours, change
        // nothing.
        if (mRing == null) {
            mRing = new RingIcon(getContext());
            mRing.setColor(start, end);
            // The ring fills the full height square, so it surrounds the smaller centred avatar.
            LayoutParams ringLayoutParams = new LayoutParams(mHeight, mHeight);
            mRing.setLayoutParams(ringLayoutParams);
            addView(mRing);
        }

    }

    public void setUserIconUrl(String path) {
        mIcon.setImageUrl(path);
    }

    class RingIcon extends View {

        private Paint mPaint;
        private SweepGradient mGradient;
        private float mAngle = 0;
        private int mBorderWidth = DPIUtil.dip2px(2);
        private int mMeasureWidth, mMeasureHeight;
        private int mRadius;
        private int startAngle;

        public RingIcon(Context context) {
            this(context, null);
        }

        public RingIcon(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RingIcon(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until setColor has supplied a gradient.
            if (mGradient == null) {
                return;
            }
            // Moving the origin to the centre lines the canvas up with the SweepGradient, which
            // was created centred at (0, 0).
            canvas.translate(mMeasureWidth / 2, mMeasureHeight / 2);
            canvas.rotate(-mAngle, 0, 0);
            if (mAngle >= 360) {
                mAngle -= 360;
            } else {
                // mAngle drops by 2 on each frame, so the canvas rotation of -mAngle grows by 2
                // degrees and the arc turns clockwise.
                mAngle -= 2;
            }
            // Draws a 180-degree arc starting at the random startAngle, inset by the stroke width
            // so that the stroke stays inside the view.
            canvas.drawArc(-mRadius + mBorderWidth, -mRadius + mBorderWidth, mRadius - mBorderWidth, mRadius - mBorderWidth, startAngle, 180, false, mPaint);
            // Asking for another draw straight away keeps the animation running for as long as the
            // view is drawn.
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mMeasureWidth = getMeasuredWidth();
            mMeasureHeight = getMeasuredHeight();
            // The radius is half the shorter measured side, so the ring still fits when the view
            // is not square.
            mRadius = Math.min(mMeasureWidth, mMeasureHeight) / 2;
        }

        /**
         * Only the first call takes effect; after it, the gradient and startAngle stay fixed.
         */
        public void setColor(int start, int end) {
            if (mGradient == null) {
                mGradient = new SweepGradient(0, 0, start, end);
                // startAngle is random in 0..178, so different rings start their arcs at different
                // positions.
                startAngle = new Random().nextInt(179);
                mPaint.setShader(mGradient);
            }
        }
    }
}
