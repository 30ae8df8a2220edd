/*
 * A refresh header with a Lottie animation pinned to its bottom, which grows with the pull and
 * loops while a refresh runs. Lottie does not play it on its own: a ValueAnimator going from 0 to
 * 1 every 2 s sets its progress. onUIRefreshPrepare shows it and onUIRefreshBegin starts the loop.
 * onUIReset or a successful onUIRefreshComplete stops the loop, hides the animation and rewinds
 * it. An optional listener is told of position changes, prepare and successful completion.
 */
package com.calterio.component.common.ptr.ui;

import static com.calterio.base.sdk.utils.DPIUtil.defaultHeightPx;
import static com.calterio.base.sdk.utils.DPIUtil.dpToPx;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calterio.component.common.ptr.PtrFrameLayout;
import com.calterio.component.common.ptr.PtrUIHandler2;

import dimen.DimenConverter;
import env.AppEnv;
import indicator.PtrIndicator2;
import listener.HeaderAnimationListener;

@SuppressLint("ViewConstructor")
public class MRecyclerHeader extends FrameLayout implements PtrUIHandler2 {

    private LottieAnimationView lottieView;
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator animator;
    /**
     * Current height factor of the animation, from 0.3 to 1; it starts at the minimum.
     */
    private float scale = 0.3f;
    /**
     * isLottieSupported returns true, so this is 8 dp plus defaultHeightPx plus the animation
     * height from DimenConverter, worked out once when the class loads.
     */
    public static final int headerHeight = dpToPx(8) + defaultHeightPx + (isLottieSupported() ? DimenConverter.getAnimationHeight(AppEnv.getContext()) : dpToPx(8));
    private HeaderAnimationListener animationListener;

    public static int getLoadingHeight(boolean didRequest) {
        if (didRequest) {
            // After a request the height leaves out the animation height: defaultHeightPx plus 16
            // dp.
            return defaultHeightPx + dpToPx(16);
        } else {
            return headerHeight;
        }
    }

    private static boolean isLottieSupported() {
        return true;
    }

    public MRecyclerHeader(Context context) {
        this(context, null);
    }

    public MRecyclerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRecyclerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lottieView = new LottieAnimationView(context);
        lottieView.loop(false);
        lottieView.setVisibility(View.INVISIBLE);
        lottieView.setAnimation("datarefresh.json");

        layoutParams = new FrameLayout.LayoutParams(-1, defaultHeightPx);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 0, 0, dpToPx(8));
        addView(lottieView, layoutParams);

        // The animated fraction, 0 to 1 over 2000 ms and restarting until cancelled, becomes the
        // animation's progress.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieView.setProgress(animation.getAnimatedFraction());
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setHeaderAnimationListener(HeaderAnimationListener l) {
        this.animationListener = l;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, final PtrIndicator2 mPtrIndicator) {
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = mPtrIndicator.getCurrentPos();

        if (animationListener != null) {
            final int lastPos = mPtrIndicator.getLastPos();
            // The listener gets the position, the step since the last position and the percent,
            // before any scaling or early return.
            animationListener.animationPositionChange(currentPos, currentPos - lastPos, mPtrIndicator.getCurrentPercent());
        }

        float updatedScale;
        // Below the refresh offset the scale follows the pull but never goes under 0.3: with a 200
        // px offset, position 50 gives 0.25, raised to 0.3, and position 100 gives 0.5.
        if (currentPos < offsetToRefresh) {
            updatedScale = Math.max(currentPos * 1.0f / offsetToRefresh, 0.3f);
        } else if (scale == 1f) {
            return;
        } else {
            updatedScale = 1f;
        }
        scale = updatedScale;
        // setLayoutParams on the shared params object makes the view lay itself out again at the
        // new height.
        layoutParams.height = (int) (defaultHeightPx * scale);
        lottieView.setLayoutParams(layoutParams);
    }

    private void resetAnimation() {
        lottieView.cancelAnimation();
        lottieView.setVisibility(INVISIBLE);
        lottieView.setProgress(0f);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetAnimation();
        animator.cancel();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, final boolean was) {
        // After a failed refresh this returns here, leaving the loop running and the animation
        // visible until onUIReset.
        if (!was) {
            return;
        }
        lottieView.setProgress(0f);
        lottieView.cancelAnimation();
        resetAnimation();
        animator.cancel();
        if (animationListener != null) {
            animationListener.animationLoadingComplete();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        animator.start();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        lottieView.setVisibility(View.VISIBLE);
        if (animationListener != null) {
            animationListener.animationLoadingPrepare();
        }
    }
}
