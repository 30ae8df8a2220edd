/*
 * Shows a user avatar as a WebImageView with a smaller badge WebImageView over it, both taken from
 * the inflated user_icon layout. Each constructor first reads the styled attributes: badge
 * drawable, badge hiding, border width and colour, and layout height. It then calls initView,
 * which needs those fields to push the badge down and right by an amount based on the height, and
 * to add a circular border when the width is over one pixel. The public setters then work on the
 * views that initView looked up, so they rely on construction having finished.
 */
package com.calterio.ui.sdk.usericon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;
import com.calterio.web.image.WebImageView;

import java.util.Random;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 用户头像，包含了头像的边框和标识
 * Tip：在布局文件中需要设定大小
 */
public class UserIcon extends RelativeLayout {

    /**
     * Main avatar image; initView looks it up in the inflated layout, so it is set once any
     * constructor has returned.
     */
    private WebImageView mUserIcon;
    private WebImageView mUserTag;
    /**
     * Guards initView so that the layout is inflated and added only once per instance.
     */
    private boolean isInited;
    private boolean mHideTag;
    private Drawable mTagDrawable;
    private float mBorderWidth;
    private int mBorderColor;
    private Context mContext;
    /**
     * Layout height in pixels, -1 until known; initView derives the badge offset from it.
     */
    private int mHeight = -1;

    public UserIcon(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * Builds the icon in code with an explicit pixel height. With null attrs, initCustomAttrs
     * keeps mHeight at this value, because mHeight is the default passed to getLayoutDimension.
     */
    public UserIcon(Context context, int height) {
        super(context, null, 0);
        mContext = context;
        mHeight = height;
        initCustomAttrs(null);
        initView();
    }

    public UserIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initCustomAttrs(attrs);
        initView();
    }

    private void initCustomAttrs(AttributeSet attrs) {
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.UserIcon);
        mTagDrawable = mTypedArray.getDrawable(R.styleable.UserIcon_tagDrawable);
        mHideTag = mTypedArray.getBoolean(R.styleable.UserIcon_hideTagDrawable, false);
        mBorderWidth = mTypedArray.getDimension(R.styleable.UserIcon_borderWidth, 0);
        mBorderColor = mTypedArray.getColor(R.styleable.UserIcon_borderColor, Color.WHITE);
        // For match_parent or wrap_content, getLayoutDimension returns the negative constant (-1
        // or -2) instead of a size, which trips the debug warning in initView.
        mHeight = mTypedArray.getLayoutDimension(R.styleable.UserIcon_android_layout_height, mHeight);
        mTypedArray.recycle();
    }

    private void initView() {

        // A height below one pixel makes the badge offset meaningless, so debug builds show a
        // toast asking for an exact size.
        if (mHeight < 1 && LoginCommon.DEBUG) {
            Toast.makeText(mContext, "UserIcon 需要一个准确的宽高", Toast.LENGTH_SHORT).show();
        }
        if (!isInited) {
            addView(View.inflate(mContext, R.layout.user_icon, null), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            isInited = true;
        }

        int border = (int) mBorderWidth;
        // Offset that pushes the badge down and to the right: 85% of the height, minus 10dp, minus
        // the border. Example: a height of 100 px, 10dp equal to 20 px and a border of 2 give 85 -
        // 20 - 2 = 63 px for both the left and the top margin.
        int move = (int) (mHeight * 0.85 - DPIUtil.dip2px(10) - border);

        mUserIcon = (WebImageView) findViewById(R.id.usericonview_user_icon);
        mUserTag = (WebImageView) findViewById(R.id.usericonview_user_icon_tag);
        mUserIcon.setForceGifToBitmap(true);
        // Each instance picks one of two placeholder drawables at random; it shows until an image
        // URL loads.
        mUserIcon.setPlaceHolderImage(new Random().nextBoolean() ? R.drawable.ic_user_new : R.drawable.ic_user_new1, ScalingUtils.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams tagLayoutParams = (LayoutParams) mUserTag.getLayoutParams();
        tagLayoutParams.setMargins(move, move, 0, 0);
        mUserTag.setLayoutParams(tagLayoutParams);

        // mHideTag hides the badge view mUserTag, which shows the layout's tag drawable.
        if (mTagDrawable != null) {
            mUserTag.setPlaceHolderDrawable(mTagDrawable);
        }
        mUserTag.setVisibility(mHideTag ? GONE : VISIBLE);

        // Only widths over one pixel get circle rounding and a border; with 0 or 1, no rounding
        // params are set here.
        if (border > 1) {
            RoundingParams params = RoundingParams.asCircle();
            params.setBorder(mBorderColor, border);
            mUserIcon.setRoundingParams(params);
        }

    }

    public void change2GrayImage(boolean isGray) {
        if (mUserIcon != null) {
            mUserIcon.change2GrayImage(isGray);
        }
    }

    /**
     * 改变边框颜色
     * 
     * @param color
     */
    public void setBorderColor(int color) {
        // The colour is stored and applied only when a border wider than one pixel already exists;
        // otherwise the call does nothing.
        if (mBorderWidth > 1) {
            mBorderColor = color;
            RoundingParams params = RoundingParams.asCircle();
            params.setBorder(mBorderColor, mBorderWidth);
            mUserIcon.setRoundingParams(params);
            invalidate();
        }
    }

    /**
     * 同时设置边框颜色、宽度
     *
     * @param width
     */
    public void setBorderWidth(int color, int width) {
        // A width of one pixel or less is ignored together with the colour, so this call cannot
        // remove an existing border.
        if (width > 1) {
            mBorderColor = color;
            mBorderWidth = width;
            RoundingParams params = RoundingParams.asCircle();
            params.setBorder(mBorderColor, mBorderWidth);
            mUserIcon.setRoundingParams(params);
            invalidate();
        }
    }

    /**
     * 设置徽章的隐藏和显示
     *
     * @param visibility
     */
    public void setTagVisibility(int visibility) {
        mUserTag.setVisibility(visibility);
    }

    /**
     * 设置图片地址
     *
     * @param path
     */
    public void setUserIconUrl(String path) {
        mUserIcon.setImageUrl(path);
    }

    /**
     * 设置Resource
     *
     * @param resId
     */
    public void setUserTagImageResource(int resId) {
        // Any exception from setDefaultBitmap is swallowed, so a bad resource id fails silently.
        try {
            mUserTag.setDefaultBitmap(resId);
        } catch (Exception e) {
            
        }
    }
    public void setUserTagUrl(String path) {
        mUserTag.setImageUrl(path);
    }

    /**
     * 设置性别标签
     *
     */
    public void showGenderTag(boolean isMale) {
        // Puts the male or female marker drawable on the badge through setUserTagImageResource.
        setUserTagImageResource(isMale ? R.drawable.v8_ic_general_male : R.drawable.v8_ic_general_female);
    }

}
