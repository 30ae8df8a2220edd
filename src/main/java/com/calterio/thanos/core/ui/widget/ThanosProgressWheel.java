/*
 * Draws an animated spinning arc split into coloured segments, optionally over a centred logo
 * bitmap. The three colours and the logo are static, so they load once and every instance shares
 * them. onSizeChanged runs setupBounds and then setupPaints; setupBounds rescales barWidth, and
 * setupPaints copies it into the stroke widths. While spinning, onDraw moves the arc by the uptime
 * elapsed since the last frame, lets updateSweep grow or shrink its length, draws it, and calls
 * invalidate again. Visibility and screen-state callbacks start or stop spinning. Instance state
 * goes through the WheelSavedState parcel.
 */
package com.calterio.thanos.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.calterio.core.login.LoginCommon;
import com.calterio.thanos.core.R;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.log.Logger;

public class ThanosProgressWheel extends View {
        /**
         * Milliseconds the sweep stays frozen between cycles; onDraw also divides by it to
         * interpolate segment lengths during that pause.
         */
        private static final long PAUSE_GROWING_TIME = 200;
        /**
         * Entry i colours the i-th arc segment drawn in onDraw.
         */
        private static int[] barColors;
        private static Bitmap logoBitmap;
        private final int startOffset = 0;
        /**
         * Peak arc length in degrees, reached at the end of a growing cycle.
         */
        private final int maxSweep = 270;
        private final long pauseDuration = PAUSE_GROWING_TIME;
        private boolean showLogo;
        private boolean fillRadius = false;
        /**
         * Milliseconds into the current grow or shrink cycle; barSpinCycleTime is the cycle length
         * and can be overridden by attribute.
         */
        private double cycleElapsed = 0;
        private double barSpinCycleTime = 460;

        /**
         * Current length of the spinning arc in degrees; it grows and shrinks
         * over each spin cycle.
         */
        private float currentSweep = 0;
        /**
         * True while the arc grows; false while it shrinks by moving its trailing end forward.
         */
        private boolean spinForward = true;
        private long pauseElapsed = 0;
        private Paint[] barPaints;
        private Paint rimPaint = new Paint();
        private Paint logoPaint = new Paint();

        private RectF circleBounds = new RectF();

        private float spinSpeed = 180.0f; // the number of degrees per second
        private long lastFrameTime = 0;
        /**
         * Start of the arc in degrees; onDraw keeps it within 0 to 360 and draws from currentAngle
         * - 90, so 0 sits at 12 o'clock.
         */
        private float currentAngle = 0.0f;
        private float targetAngle = 0.0f;
        private boolean spinning = false;
        /**
         * Set when updateSweep wraps a cycle; it stays true through the following pause and clears
         * on the first update after it.
         */
        private boolean cycleWrapped = false;
        private boolean linearProgress;
        /**
         * Defaults are in dp; applyAttributes converts them to pixels.
         */
        private int circleRadius = 28;
        private int barWidth = 2;
        /**
         * Width before setupBounds scales it by view width; setupBounds always recomputes barWidth
         * from this value.
         */
        private int baseBarWidth = 2;
        private int rimWidth = 2;
        /**
         * Default rim colour has alpha 0, so it is fully transparent.
         */
        private int rimColor = 0x00ffffff;

        private Rect logoSrcRect;
        private RectF logoDestRect;

        public ThanosProgressWheel(Context context, AttributeSet attrs) {
            super(context, attrs);
            showLogo = true;
            // showLogo is set first, but the showLogo attribute read in applyAttributes overrides
            // it.
            applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.ThanosProgressWheel));
            loadResources();
        }

        private void loadResources() {
            // Skipped in the layout editor, so the static colour and logo caches stay empty there.
            if (isInEditMode()) {
                return;
            }
            Resources resources = getResources();

            // Filled only by the first instance; later instances reuse these arrays even if
            // resources change.
            if (barColors == null) {
                barColors = new int[3];
                barColors[2] = resources.getColor(R.color.mt_color_767676);
                barColors[1] = resources.getColor(R.color.mt_color_474747);
                barColors[0] = Color.parseColor("#f2c716");
            }

            if (logoBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // The decoder scales the bitmap by inTargetDensity / inDensity. If
                // LoginCommon.getDensity() returns 3.0, the factor is 3 / 2 and the logo decodes
                // at 1.5 times its pixel size; any fraction of the density is truncated first.
                options.inDensity = 2;
                options.inTargetDensity = (int) LoginCommon.getDensity();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.mt_common_dialog_bg, options);
                logoBitmap = bitmap;
            }
        }

        private void applyAttributes(TypedArray a) {
            // Convert default values from DPs to pixels
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The defaults are converted before any attribute is read so the fallbacks passed to
            // getDimension are already pixels, matching the pixel values getDimension returns.
            barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidth, metrics);
            rimWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rimWidth, metrics);
            circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleRadius, metrics);

            circleRadius = (int) a.getDimension(R.styleable.ThanosProgressWheel_matProg_circleRadius, circleRadius);
            fillRadius = a.getBoolean(R.styleable.ThanosProgressWheel_matProg_fillRadius, false);
            barWidth = (int) a.getDimension(R.styleable.ThanosProgressWheel_matProg_barWidth, barWidth);
            baseBarWidth = barWidth;
            rimWidth = (int) a.getDimension(R.styleable.ThanosProgressWheel_matProg_rimWidth, rimWidth);
            // The attribute is in rotations per second. The default 180 / 360 = 0.5 turns back
            // into 180 degrees per second.
            float baseSpinSpeed = a.getFloat(R.styleable.ThanosProgressWheel_matProg_spinSpeed, spinSpeed / 360.0f);
            spinSpeed = baseSpinSpeed * 360.0f;
            barSpinCycleTime = (double) a.getInt(R.styleable.ThanosProgressWheel_matProg_barSpinCycleTime, (int) barSpinCycleTime);
            rimColor = a.getColor(R.styleable.ThanosProgressWheel_matProg_rimColor, rimColor);
            linearProgress = a.getBoolean(R.styleable.ThanosProgressWheel_matProg_linearProgress, false);
            showLogo = a.getBoolean(R.styleable.ThanosProgressWheel_matProg_showLogo, true);

            // Indeterminate mode starts spinning during construction, before loadResources runs.
            if (a.getBoolean(R.styleable.ThanosProgressWheel_matProg_progressIndeterminate, false)) {
                startSpinning();
            }

            // Recycled last because the TypedArray is pooled and must not be read afterwards.
            a.recycle();
        }

        private void notifyCallback() {

        }

        private void setupBounds(int layout_width, int layout_height) {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            if (LoginCommon.DEBUG) {
                Logger.debug("ProgressWheel", "setupBounds  = " + layout_width);
            }
            // The bar width scales with the view width relative to DPIUtil.dip2px(40). If
            // that returns 120 and the width is 240, a 6px bar becomes 12px. This must run before
            // setupPaints, which copies barWidth into the stroke width.
            barWidth = (int) ((float) baseBarWidth * Float.valueOf(layout_width) / DPIUtil.dip2px(getContext(), 40.0F));

            // In fill mode the circle bounds span the padded area inset by barWidth, so a
            // non-square view gets an oval and no logo rects are made, which makes onDraw skip the
            // logo.
            if (!fillRadius) {
                // Width should equal to Height, find the min value to steup the circle
                int minValue = Math.min(layout_width - paddingLeft - paddingRight,
                                   layout_height - paddingBottom - paddingTop);

                // Take a 200x120 view with no padding, circleRadius 60 and barWidth 4. minValue is
                // 120, the diameter is min(120, 112) = 112, xOffset is 44 and yOffset is 4. The
                // circle then lies in (48, 8, 152, 112), inset by the bar width so the stroke is
                // not clipped.
                int circleDiameter = Math.min(minValue, circleRadius * 2 - barWidth * 2);

                // Calc the Offset if needed
                int xOffset = (layout_width - paddingLeft - paddingRight - circleDiameter) / 2 + paddingLeft;
                int yOffset = (layout_height - paddingTop - paddingBottom - circleDiameter) / 2 + paddingTop;

                // Drawing rect for circle
                circleBounds = new RectF(barWidth + xOffset,
                        barWidth + yOffset,
                        circleDiameter + xOffset - barWidth,
                        circleDiameter + yOffset - barWidth);

                // Drawing rect for logo
                if (logoBitmap != null) {
                    // The logo is centred in the padded area at its decoded size without scaling,
                    // so a logo larger than the view extends past it.
                    int imageWidth = logoBitmap.getWidth();
                    int imageHeight = logoBitmap.getHeight();
                    int xPadding = (layout_width - paddingLeft - paddingRight - imageWidth) / 2 + paddingLeft;
                    int yPadding = (layout_height - paddingTop - paddingBottom - imageHeight) / 2 + paddingTop;
                    logoSrcRect = new Rect(0, 0, imageWidth, imageHeight);
                    logoDestRect = new RectF(xPadding, yPadding, xPadding + imageWidth, yPadding + imageHeight);
                    if (LoginCommon.DEBUG) {
                        Logger.debug("ProgressWheel", "setupBounds logoWidth = " + imageWidth + "; logoHeight = " + imageHeight + "; xLogoOffset = " + xPadding + "; yLogoOffset = " + yPadding);
                    }
                }
            } else {
                // Just fill the canvas with the progress bar
                circleBounds = new RectF(paddingLeft + barWidth,
                        paddingTop + barWidth,
                        layout_width - paddingRight - barWidth,
                        layout_height - paddingBottom - barWidth);
            }
        }

        private void setupPaints() {
            // Builds a new array on every call, so stroke widths always reflect the barWidth
            // current at that moment; the rim and logo paints are reused and only reconfigured.
            int colorsCount = barColors.length;
            barPaints = new Paint[colorsCount];
            for (int i = 0; i < colorsCount; i++) {
                Paint paint = new Paint();
                paint.setColor(barColors[i]);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(barWidth);
                barPaints[i] = paint;
            }

            rimPaint.setColor(rimColor);
            rimPaint.setAntiAlias(true);
            rimPaint.setStyle(Paint.Style.STROKE);
            rimPaint.setStrokeWidth(rimWidth);
            rimPaint.setDither(true);

            logoPaint.setAntiAlias(true);
            logoPaint.setDither(true);
        }

        private void updateSweep(long delta) {
            // Each cycle starts with a pause, during which only pauseElapsed grows and the sweep
            // is frozen.
            if (pauseElapsed >= pauseDuration) {
                cycleWrapped = false;
                cycleElapsed += (double) delta;
                if (cycleElapsed > barSpinCycleTime) {
                    // Subtracting keeps the overshoot inside the next cycle instead of dropping
                    // it. Resetting pauseElapsed starts a new pause, and the direction flips
                    // between growing and shrinking.
                    cycleElapsed -= barSpinCycleTime;
                    pauseElapsed = 0;
                    spinForward = !spinForward;
                    cycleWrapped = true;
                }

                // An ease-in-out curve running from 0 at the start of a cycle to 1 at its end.
                // Halfway, cos(1.5 pi) is 0, so factor is 0.5 and a growing sweep is 135 degrees.
                float factor = (float) Math.cos((cycleElapsed / barSpinCycleTime + 1.0) * Math.PI) / 2.0f + 0.5f;
                if (spinForward) {
                    currentSweep = (float) maxSweep * factor;
                } else {
                    float newSweep = (float) maxSweep * (1.0f - factor);
                    // Moving the start forward by the amount the sweep shrank keeps the leading
                    // end fixed. A sweep going from 200 to 150 advances currentAngle by 50.
                    currentAngle += currentSweep - newSweep;
                    currentSweep = newSweep;
                }
            } else {
                pauseElapsed += delta;
            }
        }

        private void onFullRotation(float overrot) {
        }

        /**
         * Start spinning. Call this method to start spinning the progress wheel
         */
        public void startSpinning() {
            if (LoginCommon.DEBUG) {
                Logger.debug("ProgressWheel", "spin  = ");
            }
            // The guard keeps repeated calls from resetting the frame clock. Resetting it on a
            // real start keeps the time spent stopped out of the first frame's delta. invalidate
            // begins the onDraw loop.
            if (!spinning) {
                lastFrameTime = SystemClock.uptimeMillis();
                spinning = true;
                invalidate();
            }
        }

        public int getBarWidth() {
            return barWidth;
        }

        public int getCircleRadius() {
            return circleRadius;
        }

        /**
         * Get the full progress value.
         *
         * @return The progress value, {@code 0 <= progress <= 1}, or {@code -1.0f} when no-value set (as in indeterminate mode)
         */
        public float getProgress() {
            // -1 while spinning; otherwise the angle as a fraction of a turn, so 90 degrees reads
            // as 0.25.
            return spinning ? -1.0f : currentAngle / 360.0f;
        }

        public int getRimColor() {
            return rimColor;
        }

        public int getRimWidth() {
            return rimWidth;
        }

        public float getSpinSpeed() {
            // Converted back to rotations per second, the unit the attribute and setSpinSpeed use.
            return spinSpeed / 360.0f;
        }

        /**
         * Stop spinning. Call this method to stop spinning the progress wheel
         */
        public void stopSpinning() {
            // Resets the angle, cycle and pause so the next start begins growing from angle 0
            // after a full pause. The redraw then draws no arc because spinning is false.
            spinning = false;
            currentAngle = 0.0f;
            targetAngle = 0.0f;
            cycleWrapped = false;
            cycleElapsed = 0;
            pauseElapsed = 0;
            spinForward = true;
            invalidate();
            if (LoginCommon.DEBUG) {
                Logger.debug("ProgressWheel", "stopSpinning  = " + spinning);
            }
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Drawn before the arcs so they paint over it.
            if (logoBitmap != null && showLogo && logoDestRect != null) {
                canvas.drawBitmap(logoBitmap, logoSrcRect, logoDestRect, logoPaint);
            }

            // barPaints exists only after setupPaints has run from onSizeChanged.
            int length = barPaints.length;
            boolean needToUpdate = false;

            if (spinning) {

                long deltaTime = (SystemClock.uptimeMillis() - lastFrameTime);
                // Degrees to advance this frame. A 16 ms frame at 180 degrees per second gives
                // 2.88.
                float deltaNormalized = deltaTime * spinSpeed / 1000.0f;

                updateSweep(deltaTime);
                currentAngle += deltaNormalized;
                // Only one turn is subtracted, so a single huge delta can leave the angle above
                // 360 until later frames.
                if (currentAngle > 360.0f) {
                    currentAngle -= 360.0f;
                    onFullRotation(-1.0f);
                }

                lastFrameTime = SystemClock.uptimeMillis();

                float bigRot = currentAngle - 90.0f;
                // littleRot holds the previous segment's length, so starting at startOffset (0)
                // leaves the first segment starting at bigRot.
                float littleRot = startOffset;
                float sweepAngle = currentSweep + (float) littleRot;

                if (isInEditMode())
                {
                    sweepAngle = 135.0f;
                    bigRot = 0.0f;
                }
                // The sweep is divided into length(length+1)/2 equal parts, which is 6 for three
                // colours. A 270-degree sweep gives split 45, and growing segments get 45, 90 and
                // 135 degrees, each starting where the previous one ended.
                float split = sweepAngle / (float) (length * (length + 1) / 2);

                int i = 0;
                while (i < length) {
                    bigRot += littleRot;

                    littleRot = (float) (i + 1) * split;
                    // While shrinking, segment i gets (length - i) parts, reversing the order to
                    // 135, 90 and 45.
                    if (!spinForward) {
                        if (cycleWrapped) {
                            // During the pause after switching to shrinking, this blends from
                            // (i+1) to (length-i) parts as pauseElapsed goes from 0 to 200. For i
                            // = 0 with three colours, that is 1 part at the start and 3 at the
                            // end.
                            littleRot += split * (float) (length - 2 * i - 1) * (float) pauseElapsed / ((float) PAUSE_GROWING_TIME);
                        } else {
                            littleRot = split * (float) (length - i);
                        }
                    }
                    canvas.drawArc(circleBounds, bigRot, littleRot, false, barPaints[i]);
                    i++;
                }

                needToUpdate = true;
            }

            // Spinning always requests another frame, which keeps the animation running until
            // spinning is cleared.
            if (needToUpdate) {
                invalidate();
            }
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The preferred size uses circleRadius plus padding on each axis.
            int viewWidth = this.circleRadius + this.getPaddingLeft() + this.getPaddingRight();
            int viewHeight = this.circleRadius + this.getPaddingTop() + this.getPaddingBottom();

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Width takes the exact size, the smaller of preferred and limit, or the preferred
            // size. Height takes heightSize whenever either axis is EXACTLY. For example, with
            // radius 84, no padding and AT_MOST 500, the width is 84.
            int width;
            int height;

            //Measure Width
            if (widthMode == MeasureSpec.EXACTLY) {
                //Must be this size
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                width = Math.min(viewWidth, widthSize);
            } else {
                //Be whatever you want
                width = viewWidth;
            }

            //Measure Height
            if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
                //Must be this size
                height = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                height = Math.min(viewHeight, heightSize);
            } else {
                //Be whatever you want
                height = viewHeight;
            }

            // Overrides whatever super.onMeasure recorded.
            setMeasuredDimension(width, height);
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            // Foreign state, such as the plain superclass state, is passed straight to the
            // superclass.
            if (!(state instanceof ThanosProgressWheel.WheelSavedState)) {
                super.onRestoreInstanceState(state);
                return;
            }

            if (LoginCommon.DEBUG) {
                Logger.debug("ProgressWheel", "onRestoreInstanceState isSpinning = " + spinning);
            }
            ThanosProgressWheel.WheelSavedState ss = (ThanosProgressWheel.WheelSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            this.currentAngle = ss.currentAngle;
            this.targetAngle = ss.targetAngle;
            this.spinning = ss.spinning;
            this.spinSpeed = ss.spinSpeed;

            // barWidth is restored directly, but setupBounds recomputes it from baseBarWidth,
            // which is not saved, on the next size change.
            this.barWidth = ss.barWidth;

            this.rimWidth = ss.rimWidth;
            this.rimColor = ss.rimColor;

            this.circleRadius = ss.circleRadius;
            this.linearProgress = ss.linearProgress;
            this.fillRadius = ss.fillRadius;

            // Restarting the frame clock keeps the time before restore out of the next frame's
            // delta.
            this.lastFrameTime = SystemClock.uptimeMillis();
        }

        @Override
        public Parcelable onSaveInstanceState() {
            Parcelable superState = super.onSaveInstanceState();
            // Sweep, cycle and pause progress are not saved; only the fields copied below are.
            ThanosProgressWheel.WheelSavedState ss = new ThanosProgressWheel.WheelSavedState(superState);

            ss.currentAngle = this.currentAngle;
            ss.targetAngle = this.targetAngle;
            ss.spinning = this.spinning;
            ss.spinSpeed = this.spinSpeed;

            ss.barWidth = this.barWidth;
            ss.rimWidth = this.rimWidth;
            ss.rimColor = this.rimColor;
            ss.circleRadius = this.circleRadius;
            ss.linearProgress = this.linearProgress;
            ss.fillRadius = this.fillRadius;

            return ss;
        }

        @Override
        public void onScreenStateChanged(int screenState) {
            super.onScreenStateChanged(screenState);
            // Turning the screen off stops the spinner and resets its angle; turning it on
            // restarts it.
            if (screenState == SCREEN_STATE_ON) {
                startSpinning();
            } else {
                stopSpinning();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // setupBounds must come first because setupPaints copies the barWidth it computes into
            // the stroke widths.
            setupBounds(w, h);
            setupPaints();
            invalidate();
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (LoginCommon.DEBUG) {
                Logger.debug("ProgressWheel", "onVisibilityChanged  = " + visibility);
            }
            // changedView may be an ancestor. Any value other than VISIBLE (INVISIBLE or GONE)
            // stops and resets the spinner, and becoming visible starts it even if it was not
            // spinning before.
            if (visibility == View.VISIBLE) {
                startSpinning();
            } else {
                stopSpinning();
            }
        }

        /**
         * Set the bar width.
         *
         * @param barWidth The bar width to set.
         */
        public void setBarWidth(int barWidth) {
            this.barWidth = barWidth;
            // The paint stroke keeps its old width until setupPaints runs, and setupBounds will
            // rescale this value by view width. Invalidating only when not spinning works because
            // the spin loop already redraws every frame.
            this.baseBarWidth = barWidth;
            if (!spinning) {
                invalidate();
            }
        }

        /**
         * Triggers the callback hook when not spinning; the callback itself is not stored.
         *
         * @param callback the callback reference
         */
        public void setCallback(ThanosProgressWheel.ProgressCallback callback) {
            if (!spinning) {
                notifyCallback();
            }
        }

        /**
         * Set the circle radius.
         *
         * @param circleRadius The circle radius to set.
         */
        public void setCircleRadius(int circleRadius) {
            this.circleRadius = circleRadius;
            if (!spinning) {
                invalidate();
            }
        }

        /**
         * Set the progress to a specific value,
         * the bar will be set instantly to that value
         *
         * @param progress The progress to set between 0.0f and 1.0f
         */
        public void setInstantProgress(float progress) {
            // Leaves indeterminate mode, so getProgress reports a fraction afterwards.
            if (spinning) {
                currentAngle = 0.0f;
                spinning = false;
            }

            // Values above 1 lose one whole turn: 1.25 becomes 0.25. 2.5 becomes 1.5, which the
            // min below caps at 360 degrees.
            if (progress > 1.0f) {
                progress -= 1.0f;
            } else if (progress < 0) {
                progress = 0;
            }

            if (progress == targetAngle) {
                return;
            }

            // Setting both angles together makes the bar jump at once instead of moving toward the
            // target.
            currentAngle = targetAngle = Math.min(progress * 360.0f, 360.0f);
            lastFrameTime = SystemClock.uptimeMillis();

            invalidate();
        }

        /**
         * Sets the linear progress flag.
         *
         * @param linearProgress the flag value
         */
        public void setLinearProgress(boolean linearProgress) {
            this.linearProgress = linearProgress;
            if (!spinning) {
                invalidate();
            }
        }

        /**
         * Set the progress to a specific value.
         *
         * @param progress The progress to set between 0.0f and 1.0f
         */
        public void setProgress(float progress) {
            if (spinning) {
                currentAngle = 0.0f;
                spinning = false;
                notifyCallback();
            }

            if (progress > 1.0f) {
                progress -= 1.0f;
            } else if (progress < 0) {
                progress = 0;
            }

            if (progress == targetAngle) {
                return;
            }

            // if we are currently in the right position
            // we set again the last time animation so the
            // animation starts smooth from here
            if (currentAngle == targetAngle) {
                lastFrameTime = SystemClock.uptimeMillis();
            }

            // Unlike setInstantProgress, only the target moves; currentAngle keeps its value.
            targetAngle = Math.min(progress * 360.0f, 360.0f);

            invalidate();
        }

        /**
         * Set the color of the wheel's contour
         *
         * @param rimColor The desired color of the rim
         */
        public void setRimColor(int rimColor) {
            this.rimColor = rimColor;
            // Rebuilds every paint so the new colour takes effect at once; this also copies the
            // current barWidth into the strokes.
            setupPaints();
            if (!spinning) {
                invalidate();
            }
        }

        /**
         * Set the width of the wheel's contour
         *
         * @param rimWidth The desired width of the rim
         */
        public void setRimWidth(int rimWidth) {
            // The rim stroke width updates only when setupPaints next runs.
            this.rimWidth = rimWidth;
            if (!spinning) {
                invalidate();
            }
        }

        /**
         * Set the speed of the spinning bar.
         *
         * @param spinSpeed
         *            The speed of the spinning bar.
         */
        public void setSpinSpeed(float spinSpeed) {
            // Takes rotations per second; 0.5 means 180 degrees per second.
            this.spinSpeed = spinSpeed * 360.0f;
        }

        public interface ProgressCallback {
        }

        static class WheelSavedState extends View.BaseSavedState {
            float currentAngle;
            float targetAngle;
            boolean spinning;
            float spinSpeed;

            int barWidth;
            // Written to and read from the parcel but never assigned.
            int reservedInt;

            int rimWidth;
            int rimColor;

            int circleRadius;
            boolean linearProgress;
            boolean fillRadius;

            WheelSavedState(Parcelable parcelable) {
                super(parcelable);
            }

            /**
             * Reads must follow exactly the order writeToParcel uses; a new field has to go in the
             * same position in both.
             */
            private WheelSavedState(Parcel in) {
                super(in);
                this.currentAngle = in.readFloat();
                this.targetAngle = in.readFloat();
                // Booleans travel as one byte each, 1 for true and 0 for false.
                this.spinning = in.readByte() != 0;
                this.spinSpeed = in.readFloat();
                this.barWidth = in.readInt();
                this.reservedInt = in.readInt();
                this.rimWidth = in.readInt();
                this.rimColor = in.readInt();
                this.circleRadius = in.readInt();
                this.linearProgress = in.readByte() != 0;
                this.fillRadius = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                super.writeToParcel(out, flags);
                out.writeFloat(this.currentAngle);
                out.writeFloat(this.targetAngle);
                out.writeByte((byte) (this.spinning ? 1 : 0));
                out.writeFloat(this.spinSpeed);
                out.writeInt(this.barWidth);
                out.writeInt(this.reservedInt);
                out.writeInt(this.rimWidth);
                out.writeInt(this.rimColor);
                out.writeInt(this.circleRadius);
                out.writeByte((byte) (this.linearProgress ? 1 : 0));
                out.writeByte((byte) (this.fillRadius ? 1 : 0));
            }

            /**
             * Parcelable requires this static field named CREATOR so the framework can rebuild the
             * state from a parcel.
             */
            public static final Creator<ThanosProgressWheel.WheelSavedState> CREATOR = new Creator<ThanosProgressWheel.WheelSavedState>() {
                @Override
                public ThanosProgressWheel.WheelSavedState createFromParcel(Parcel in) {
                    return new ThanosProgressWheel.WheelSavedState(in);
                }

                @Override
                public ThanosProgressWheel.WheelSavedState[] newArray(int size) {
                    return new ThanosProgressWheel.WheelSavedState[size];
                }
            };

        }
    }
