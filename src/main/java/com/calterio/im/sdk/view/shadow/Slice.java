package com.calterio.im.sdk.view.shadow;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calterio.base.sdk.utils.DPIUtil;

/**
 * Gives a view rounded corners and a shadow under it: radius and elevation in dp, the shadow's alpha from 0 to 1.
 */
public class Slice {

    private final View mView;
    private float mElevation;
    private float mShadowAlpha = 1f;
    private float mRadius;

    public Slice(View view) {
        mView = view;
    }

    public Slice setElevation(float elevation) {
        mElevation = elevation;
        return this;
    }

    public Slice setShadowAlpha(float alpha) {
        mShadowAlpha = alpha;
        return this;
    }

    public Slice setRadius(float radius) {
        mRadius = radius;
        return this;
    }

    public void show() {
        final int radius = DPIUtil.dip2px(mRadius);
        mView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(mShadowAlpha);
            }
        });
        mView.setClipToOutline(true);
        mView.setElevation(DPIUtil.dip2px(mElevation));
    }
}
