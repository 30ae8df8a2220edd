/*
 * Builds one tab of a bottom bar as a FrameLayout. Subclasses inflate either an image layout with
 * a selected-state drawable or a radio-button layout. The constructor stores the mode and bar
 * height, lets the subclass build its views, and only then hooks up radio-button styling. On each
 * layout pass it may lazily add a remote tag image, looked up by getTabCNName, to the top of the
 * tab. setButtonSelected drops that tag when its config asks to hide it on click, then passes the
 * selection to the subclass.
 */
package com.calterio.merchant.bar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.R;
import com.calterio.merchant.bar.GlobalConfigModelItem;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;
import com.calterio.web.image.WebImageView;

import java.util.HashMap;

import com.calterio.log.Logger;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.drawable.ScalingUtils;

public abstract class BaseBottomBar extends FrameLayout {
    protected RadioButton radioButton;

    private WebImageView tagView;

    private GlobalConfigModelItem.TabTag tag;

    protected int bottomBarBackgroundHeight;

    private boolean isActiveMode;

    public BaseBottomBar(Context context, int bottomBarBackgroundHeight, boolean isActiveMode, Bitmap icon, Bitmap pressedIcon, OnClickListener onClickListener) {
        super(context);
        // Both fields are set before initView, because subclasses read isActiveMode() and
        // bottomBarBackgroundHeight while inflating.
        this.isActiveMode = isActiveMode;
        this.bottomBarBackgroundHeight = bottomBarBackgroundHeight;
        initView(context, icon, pressedIcon);
        setOnClickListener(onClickListener);

        // This must run after initView, which is where subclasses assign radioButton. In the image
        // branch radioButton stays null, so no listener is added.
        initRadioButton();
    }

    protected  abstract void initView(Context context, Bitmap icon, Bitmap pressedIcon);

    /**
     * Uses pressedBitmap while the view is selected and defaultBitmap otherwise. The view is sized
     * at one third of the bitmap's pixel size, taken as dp, so a 96x96 bitmap gives dip2px(32) per
     * side. Integer division means 100 pixels becomes 33.
     */
    protected void createStateDrawable(ImageView imageView, Bitmap defaultBitmap, Bitmap pressedBitmap) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        BitmapDrawable bitmapDrawableDefault = new BitmapDrawable(getResources(), defaultBitmap);
        BitmapDrawable bitmapDrawableSelected =  new BitmapDrawable(getResources(), pressedBitmap);

        // A negated attribute matches when the view is not selected, so the two entries never
        // overlap.
        int[] notChecked = new int[] { -android.R.attr.state_selected};
        stateListDrawable.addState(notChecked, bitmapDrawableDefault);

        int[] checked = new int[] {android.R.attr.state_selected};
        stateListDrawable.addState(checked, bitmapDrawableSelected);

        if (isActiveMode()) {
            // The cast requires the image view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            tabLayoutParams.height =  DPIUtil.dip2px(defaultBitmap.getHeight() / 3);
            tabLayoutParams.width = DPIUtil.dip2px(defaultBitmap.getWidth() / 3);
            imageView.setLayoutParams(tabLayoutParams);
            imageView.setImageDrawable(stateListDrawable);
        }
    }

    public boolean isActiveMode() {
        return isActiveMode;
    }

    private void initRadioButton() {
        if (radioButton != null) {
            // Color and typeface change only when the checked state changes. Nothing here styles
            // the button before its first change.
            radioButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                         radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c_5d9eff));
                        MfwTypefaceUtils.bold(buttonView);
                    }else{
                        radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c_474747));
                        MfwTypefaceUtils.light(buttonView);
                    }
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This is called on every layout, but it builds the tag only while tagView is null.
        initTagView();
        if (tagView != null) {
            // the tag starts at the horizontal middle of the tab, aligned to its top
            int center = (r - l) / 2;
            tagView.layout(center, t, center + tagView.getWidth(), t + tagView.getHeight());
        }
    }

    private void initTagView() {
        if (tagView == null) {
            // Tags are keyed by the tab's getTabCNName value. A missing map, a missing entry or an
            // empty icon leaves tagView null, so no tag is shown.
            HashMap<String, GlobalConfigModelItem.TabTag> tags = new GlobalConfigModelItem().getTabTags();
            if (tags != null) {
                GlobalConfigModelItem.TabTag temp = tags.get(getTabCNName());
                if (temp != null && !TextUtils.isEmpty(temp.getIcon())) {
                    // tag and tagView are set together, so a non-null tag implies a non-null
                    // tagView in setButtonSelected.
                    tag = temp;
                    tagView = new WebImageView(getContext());
                    tagView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
                    tagView.setOnControllerListener(new BaseControllerListener<ImageInfo>(){
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            if (LoginCommon.DEBUG) {
                                Logger.d("BaseBottomBar", "onFinalImageSet w = " + imageInfo.getWidth() + "; h = " + imageInfo.getHeight());
                            }
                            // Sizes the tag at one third of the loaded image's pixel size, in dp;
                            // for example, a 120x48 image becomes 40x16 dp. Setting layout params
                            // requests a new layout, and onLayout then places the tag.
                            tagView.setLayoutParams(new FrameLayout.LayoutParams(DPIUtil.dip2px(imageInfo.getWidth() / 3), DPIUtil.dip2px(imageInfo.getHeight() / 3)));
                        }
                    });
                    tagView.setImageUrl(temp.getIcon());
                    this.addView(tagView);
                }
            }
        }
    }

    public void setBottomBarBackgroundHeight(int bottomBarBackgroundHeight) {
        this.bottomBarBackgroundHeight = bottomBarBackgroundHeight;
    }

    protected abstract void onButtonSelected(boolean isSelected);

    public abstract String getTabName();

    public abstract String getTabCNName();

    protected  boolean isTagVisible() {
        // This is false before any tag exists and after a click-to-hide selection has set the tag
        // to GONE.
        return tagView != null && tagView.getVisibility() == View.VISIBLE;
    }

    public void setButtonSelected(boolean isSelected) {
        // Removes the tag only on selection and only when its config enables clickToHide. tagView
        // keeps its reference, so initTagView does not rebuild it later.
        if (tag != null && tag.clickToHide() && isSelected) {
            tagView.setVisibility(GONE);
            this.removeView(tagView);
        }
        onButtonSelected(isSelected);
    }
}
