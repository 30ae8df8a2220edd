/*
 * Profile tab. It uses the same image-or-radio-button choice as the other tabs. In the image
 * layout it also moves the bottomMineFlag red dot down when the icon nearly fills the bar.
 * showRedDot toggles that dot.
 */
package com.calterio.merchant.bar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.merchant.R;

public class BottomBarMineTab extends BaseBottomBar{

    public BottomBarMineTab(Context context, int bottomBarBackgroundHeight, boolean isActiveMode, Bitmap icon, Bitmap pressedIcon, OnClickListener onClickListener) {
        super(context, bottomBarBackgroundHeight, isActiveMode, icon, pressedIcon, onClickListener);

    }

    @Override
    protected void initView(Context context, Bitmap icon, Bitmap pressedIcon) {
        if (isActiveMode() && icon != null && pressedIcon != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_mine_tab_active_layout, this);
            ImageView tabImageView =(ImageView) view.findViewById(R.id.bottom_tab_mine_id);
            createStateDrawable(tabImageView, icon, pressedIcon);

            // The cast requires bottomMineFlag's parent to be a RelativeLayout. Margins are
            // adjusted only in the image layout.
            RelativeLayout.LayoutParams redDotParams = (RelativeLayout.LayoutParams)view.findViewById(R.id.bottomMineFlag).getLayoutParams();
            // This is the same height createStateDrawable gives the icon: one third of the
            // bitmap's pixels, taken as dp.
            int iconHeight = DPIUtil.dip2px(icon.getHeight() / 3);

            // move the red dot down when the icon leaves less than 10dp of the bar below it
            int top = DPIUtil._10dp;
            // This value is in pixels and goes negative when the icon is taller than the bar. For
            // example, if dip2px(10) is 30 and dip2px(60) is 180, a 180-pixel bitmap in a
            // 150-pixel bar gives -30, so top becomes dip2px(10 + 10).
            int stickeHeight = bottomBarBackgroundHeight - iconHeight;
            if (stickeHeight <  DPIUtil.dip2px(10.0F)) {
                top = DPIUtil.dip2px(10 + Math.abs(stickeHeight / 3));
            }
            redDotParams.setMargins(DPIUtil._2dp, top, 0, 0);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_mine_tab_normal_layout, this);
            // Radio-button mode: assigning the field lets the base class style the button's
            // checked state.
            radioButton =(RadioButton) view.findViewById(R.id.bottom_tab_mine_id);
        }
    }

    @Override
    public String getTabName() {
        return "mine";
    }

    @Override
    public String getTabCNName() {
        return  "我的";
    }

    @Override
    public void onButtonSelected(boolean isSelected) {
        View rootView = findViewById(R.id.bottom_tab_mine_id);
        // The id points to an ImageView only when the image layout was inflated; otherwise it is
        // the RadioButton.
        if (isActiveMode() && !(rootView instanceof RadioButton)) {
            rootView.setSelected(isSelected);
        }else{
            ((RadioButton)rootView).setChecked(isSelected);
        }
    }
    /**
     * GONE takes the dot out of the layout, unlike the INVISIBLE used by the IM badge. Both mine
     * layouts must contain bottomMineFlag.
     */
    public void showRedDot(boolean isShow) {
        if (isShow) {
            findViewById(R.id.bottomMineFlag).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.bottomMineFlag).setVisibility(GONE);
        }
    }


}
