/*
 * Home tab. It shows a selected-state image when active mode is on and both bitmaps are present;
 * otherwise it uses a radio button. Either way, selection is applied to the view with id
 * bottom_tab_home_id.
 */
package com.calterio.merchant.bar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calterio.merchant.R;

public class BottomBarHomeTab extends BaseBottomBar {

    public BottomBarHomeTab(Context context, int bottomBarBackgroundHeight, boolean isActiveMode, Bitmap icon, Bitmap pressedIcon, OnClickListener onClickListener) {
        super(context, bottomBarBackgroundHeight,isActiveMode, icon, pressedIcon, onClickListener);
    }

    @Override
    protected void initView(Context context, Bitmap icon, Bitmap pressedIcon) {
        // If either bitmap is null, even in active mode, the radio-button layout is used.
        if (isActiveMode() && icon != null && pressedIcon != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_home_tab_active_layout, this);
            ImageView tabImageView =(ImageView) view.findViewById(R.id.bottom_tab_home_id);
            createStateDrawable(tabImageView, icon, pressedIcon);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_home_tab_normal_layout, this);
            // Assigning radioButton here lets the base constructor attach its checked-state
            // styling.
            radioButton =(RadioButton) view.findViewById(R.id.bottom_tab_home_id);
        }
    }

    @Override
    public String getTabName() {
        return "home";
    }

    @Override
    public String getTabCNName() {
        return "首页";
    }

    @Override
    public void onButtonSelected(boolean isSelected) {
        // findViewById returns whichever of the two inflated views carries this id.
        View rootView = findViewById(R.id.bottom_tab_home_id);
        // The same id is used in both layouts. It refers to an ImageView in active mode and a
        // RadioButton otherwise, also in active mode when a bitmap was missing.
        if (isActiveMode() && !(rootView instanceof RadioButton)) {
            rootView.setSelected(isSelected);
        }else{
            ((RadioButton)rootView).setChecked(isSelected);
        }
    }
}
