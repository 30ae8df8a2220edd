/*
 * Message tab. It is built like the other tabs but inflates the hotel layouts and ids, and it
 * reports the tab name "im". It also shows a message count badge in tabRedHint, capped at
 * MAX_MESSAGE_NUM.
 */
package com.calterio.merchant.bar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calterio.merchant.R;

public class BottomBarIMTab extends BaseBottomBar {

    private static final int MAX_MESSAGE_NUM = 99;


    public BottomBarIMTab(Context context, int bottomBarBackgroundHeight, boolean isActiveMode, Bitmap icon, Bitmap pressedIcon, OnClickListener onClickListener) {
        super(context, bottomBarBackgroundHeight,isActiveMode, icon, pressedIcon, onClickListener);
    }

    @Override
    protected void initView(Context context, Bitmap icon, Bitmap pressedIcon) {
        // Falls back to the radio-button layout when active mode is off or either bitmap is
        // missing.
        if (isActiveMode() && icon != null && pressedIcon != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_hotel_tab_active_layout, this);
            ImageView tabImageView =(ImageView) view.findViewById(R.id.bottom_tab_hotel_id);
            createStateDrawable(tabImageView, icon, pressedIcon);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_hotel_tab_normal_layout, this);
            // This assignment is what lets the base class attach checked-state text styling.
            radioButton =(RadioButton) view.findViewById(R.id.bottom_tab_hotel_id);
        }
    }

    @Override
    public String getTabName() {
        return "im";
    }

    @Override
    public String getTabCNName() {
        return "酒店";
    }

    @Override
    public void onButtonSelected(boolean isSelected) {
        View rootView = findViewById(R.id.bottom_tab_hotel_id);
        // The id resolves to an ImageView in the image layout and to a RadioButton otherwise,
        // including active mode with a missing bitmap.
        if (isActiveMode() && !(rootView instanceof RadioButton)) {
            rootView.setSelected(isSelected);
        }else{
            ((RadioButton)rootView).setChecked(isSelected);
        }
    }

    /**
     * Zero or a negative count hides the badge. Counts from 1 to 99 are shown as-is, and larger
     * ones show "+99"; for example, 150 leaves countStr as "+99".
     */
    public void showMessageNum(int msgNum) {
        String countStr = null;
        if (msgNum > 0) {
            if (msgNum <= MAX_MESSAGE_NUM) {
                countStr = String.valueOf(msgNum);
            } else {
                countStr = "+" + String.valueOf(MAX_MESSAGE_NUM);
            }
        }
        // Both hotel layouts must contain tabRedHint, or this lookup returns null.
        TextView tabRedHint = (TextView) findViewById(R.id.tabRedHint);
        if (TextUtils.isEmpty(countStr)) {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            tabRedHint.setVisibility(INVISIBLE);
        } else {
            tabRedHint.setVisibility(VISIBLE);
            tabRedHint.setText(countStr);
        }
    }
}
