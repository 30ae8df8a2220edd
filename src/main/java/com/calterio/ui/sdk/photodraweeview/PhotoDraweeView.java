package com.calterio.ui.sdk.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.calterio.web.image.WebImageView;

/**
 * A WebImageView the user can zoom: pinch or double-tap to scale (1x to 3x), drag to pan while
 * zoomed; a single tap goes to the OnPhotoTapListener. update(width, height) gives the size of the
 * loaded image so that panning stops at the image's edges.
 */
public class PhotoDraweeView extends WebImageView {
    /**
     * Scales are relative to the fitted image: 1 shows the whole image.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private int imageWidth;
    private int imageHeight;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag is not consumed and the photo does not move.
                if (getScale() <= 1f) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so they are negated
                // to follow the finger.
                drawMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // x and y as fractions of the view's width and height.
                if (onPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x, zooms to 2x; otherwise back to 1x. E.g. at 1.5x the factor is 2 / 1.5
                // ≈ 1.33.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                scaleBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /**
     * Size of the image now shown; the zoom starts again from the whole image.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Identity matrix means 1x with no pan.
        drawMatrix.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true below keeps the rest of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the drag pans the photo instead of paging the parent.
        ViewParent parent = getParent();
        if (parent != null) {
            // At 1x the parent may intercept again, e.g. to page.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied before super draws, so the whole image drawing is zoomed and
        // panned.
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float getScale() {
        drawMatrix.getValues(matrixValues);
        // Reads X only; scaleBy always scales both axes by the same factor, so X and Y match.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamped to 1..3, e.g. 2.5 × 1.5 = 3.75 becomes 3, applied as a factor of 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        drawMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    /**
     * Moves the photo back so that no gap shows at an edge, or centres it on an axis where it is
     * smaller than the view.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        float dx = offset(rect.left, rect.right, getWidth());
        float dy = offset(rect.top, rect.bottom, getHeight());
        drawMatrix.postTranslate(dx, dy);
    }

    /**
     * E.g. for a 1000 px view: content 500..1300 (800 wide) moves by (1000 - 800) / 2 - 500 = -400
     * to 100..900; content 100..1600 moves by -100; content -200..1400 stays put.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Where the photo is drawn: the image fitted and centred in the view (the whole view while its
     * size is unknown), through the zoom matrix.
     */
    private RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // E.g. a 500×500 image in a 1000×2000 view: fit = min(2, 4) = 2, so the rect is 0,500
            // to 1000,1500.
            float fit = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        // Applies the current zoom and pan to the fitted rect.
        drawMatrix.mapRect(rect);
        return rect;
    }
}
