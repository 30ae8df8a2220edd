/*
 * Shows a web image as a circle with an optional 1 dp border. The border color depends on the
 * backgroundType attribute: black, white and translucent white each get their own color, and with
 * no type set there is no border. The circle shape is set even when no attributes are given.
 */
package com.calterio.ui.sdk.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;
import com.calterio.web.image.WebImageView;

@Deprecated
public class RoundHeaderView extends WebImageView {

    /**
     * These match the values of the backgroundType attribute.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BLACK = 1;
    private static final int TYPE_WHITE = 2;
    private static final int TYPE_TRANSLUCENT_WHITE = 3;

    private int mType;
    private int mBackgroundColor;

    public RoundHeaderView(Context context) {
        super(context);
    }

    public RoundHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundHeaderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void initChildCustomAttr(Context context, AttributeSet attrs, GenericDraweeHierarchyBuilder builder) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundHeader);
            mType = a.getInt(R.styleable.RoundHeader_backgroundType, TYPE_NONE);
            if (TYPE_BLACK == mType) {
                mBackgroundColor = getResources().getColor(R.color.c_1e000000);
            } else if (TYPE_WHITE == mType) {
                mBackgroundColor = getResources().getColor(R.color.c_ffffff);
            } else if (TYPE_TRANSLUCENT_WHITE == mType) {
                mBackgroundColor = getResources().getColor(R.color.c_1effffff);
            } else {
                mBackgroundColor = getResources().getColor(R.color.c_1effffff);
            }
            // Only a chosen type gets a border; the color alone changes nothing.
            if (mType != TYPE_NONE) {
                roundingParams.setBorderColor(mBackgroundColor);
                roundingParams.setBorderWidth(DPIUtil.dip2px(1.0f));
            }
            a.recycle();
        }
        // Applied even without attributes, so the image is always drawn as a circle.
        builder.setRoundingParams(roundingParams);
    }

}
