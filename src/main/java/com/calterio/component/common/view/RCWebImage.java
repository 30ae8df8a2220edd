/*
 * Hosts a WebImageView that fills this frame and forwards image loading, scaling, placeholder and
 * listener calls to it. The frame measures itself from the child's aspect ratio, so the ratio set
 * through setRatio shapes the whole view. It paints a background colour from ColorProvider when
 * built. Corner helpers turn dp values into pixels before passing them to setRoundCorners.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.AspectRatioMeasure;
import com.calterio.web.image.WebImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import theme.ColorProvider;

public class RCWebImage extends RCFrameLayout {
    private WebImageView mImageView;
    /**
     * One spec is reused on every measure pass, so onMeasure allocates nothing.
     */
    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();

    @Override
    public void setVisibility(int visibility){
        // The child is hidden or shown along with the frame.
        mImageView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public RCWebImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * An empty abstract subtype of Fresco's BaseControllerListener, so callers pass listeners
     * typed by this wrapper.
     */
    public abstract static class ControllerListener extends com.facebook.drawee.controller.BaseControllerListener {

    }

    private void initView(Context context, AttributeSet attrs) {
        mImageView = new WebImageView(context, attrs);
	    // MATCH_PARENT makes the child take the frame's measured size, so sizing is decided in
	    // onMeasure.
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mImageView, layoutParams);
        applyDefaultBackground();
    }
    private com.facebook.drawee.interfaces.DraweeController getController(){
        return mImageView.getController();
    }

    public void applyDefaultBackground(){
        setBackground(new ColorDrawable(new ColorProvider().getColor()));
    }


    public String getImageUrl() {
        return mImageView.getImageUrl();
    }

	public ImageView.ScaleType getScaleType() {
		return mImageView.getScaleType();
	}

    public WebImageView getWebImageView() {
        return mImageView;
    }

    // Adjusts the measure specs to keep the image's aspect ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AspectRatioMeasure.Spec measureSpec = mMeasureSpec;
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        // Fresco's helper rewrites width and height in place from the ratio and layout params.
        // Padding is passed so the ratio applies to the content area.
        AspectRatioMeasure.updateMeasureSpec(measureSpec, mImageView.getAspectRatio(), getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        measureSpec = mMeasureSpec;
        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    public void setAutoPlayAnimations(boolean iAutoPlayAnimations) {
        mImageView.setAutoPlayAnimations(iAutoPlayAnimations);
    }

    public void setBottomRound(int roundSpace){
        // The cast drops the fraction: 5 dp at density 2.625 gives 13.125, stored as 13.0. The
        // same conversion is used by every corner helper below.
        float round = (int) (roundSpace *getContext().getResources().getDisplayMetrics().density);
        // Across the four helpers, the argument slots match top-left, top-right, bottom-left,
        // bottom-right, so here only the bottom two are rounded.
        setRoundCorners(0, 0, round, round);
    }

    public void setFixXYPlaceHolder(int resid){
        // FIT_XY stretches the placeholder to fill the view, ignoring its own proportions.
        mImageView.setPlaceHolderImage(resid, ScalingUtils.ScaleType.FIT_XY);
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resid) {
        mImageView.setImageResource(resid);
    }

    public void setImageUrl(String imageUrl) {
        mImageView.setImageUrl(imageUrl);
    }

    public void setLeftRound(int roundSpace){
        float round= (int) (roundSpace *getContext().getResources().getDisplayMetrics().density);
        setRoundCorners(round, 0, round, 0);
    }

    public void setOnControllerListener(ControllerListener controllerListener) {
        mImageView.setOnControllerListener(controllerListener);
    }

    public void setRadius(int roundSpace){
        float round= (int) (roundSpace *getContext().getResources().getDisplayMetrics().density);
        // All four corners get the same radius.
        setRoundCorners(round, round, round, round);
    }

    public void setRatio(float iRatio) {
        // Changes the ratio that onMeasure reads through getAspectRatio.
        mImageView.setRatio(iRatio);
    }

    public void setRightRound(int roundSpace){
        float round= (int) (roundSpace *getContext().getResources().getDisplayMetrics().density);
        setRoundCorners(0, round, 0, round);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setTopRound(int roundSpace){
        float round= (int) (roundSpace *getContext().getResources().getDisplayMetrics().density);
        setRoundCorners(round, round, 0, 0);
    }
}
