/*
 * Shows a full-screen choice sheet: a dimmed background behind a bottom panel of text buttons and
 * a cancel view, all inflated once in init(). Callers set highlighted labels with setImportItems,
 * build the buttons with init(String[]), register an OnItemChooseListener and call show(). show()
 * displays the window and then slides the panel in while fading in the background. dismiss() is
 * overridden to play a slide-out animation, and the real PopupWindow.dismiss() runs only when that
 * animation ends. A button click dismisses the sheet and reports the button's index and label.
 */
package com.calterio.ui.sdk.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MfwChoosePopupWin extends PopupWindow implements View.OnClickListener {
    private Context mContext;    
    private View contentView,chooseBtnLayout,choosePopupBg,chooseCancel;
    private LinearLayout chooseBtnContents; 
    private OnItemChooseListener mOnItemChooseListener;
    /**
     * Labels drawn in the highlight colour. They are read only while init(String[]) builds the
     * buttons, so they must be set before that call.
     */
    private ArrayList<String> importButtons;
    /**
     * Holds the last array passed to init(String[]). It is compared by reference, so passing the
     * same array object again skips the rebuild.
     */
    private String[] buttons;
    
    public MfwChoosePopupWin(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MfwChoosePopupWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MfwChoosePopupWin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MfwChoosePopupWin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }
    
    /**
     * The layout is inflated with a null parent, so its root layout params are not applied, and
     * the window itself is sized MATCH_PARENT in both directions instead. The panel and the
     * background start GONE and become visible only through showPopup().
     */
    private void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.mfw_choose_popup_layout, null);
        chooseBtnContents = (LinearLayout) contentView.findViewById(R.id.chooseBtnContents);
        choosePopupBg = contentView.findViewById(R.id.choosePopupBg);
        chooseBtnLayout = contentView.findViewById(R.id.chooseBtnLayout);
        chooseCancel = contentView.findViewById(R.id.chooseCancel);
        chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        choosePopupBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.c_00000000)));
        chooseBtnLayout.setVisibility(View.GONE);
        choosePopupBg.setVisibility(View.GONE);
    }
    
    public void init(String[] buttons) {
        // Null input, or the identical array already shown, leaves the current buttons untouched.
        // A different array with equal contents still triggers a rebuild.
        if(buttons == null || buttons==this.buttons){
            return;
        }
        this.buttons = buttons;
        chooseBtnContents.removeAllViews();
        int count = buttons.length;
        Resources res = mContext.getResources();
        for (int i = 0; i < count; i++) {
            TextView button = new TextView(mContext);
            // ArrayList.contains compares with String equality, so every button whose label
            // matches is highlighted.
            if(importButtons != null && importButtons.contains(buttons[i])){
                button.setTextColor(res.getColor(R.color.c_30a2f3));
            } else {
                button.setTextColor(res.getColor(R.color.c_474747));
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            button.setGravity(Gravity.CENTER);
            button.setText(buttons[i]);
            // Each button is full width and 40dp high, converted to pixels by DPIUtil.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DPIUtil.dip2px(40.0F));
            params.weight=1;
            // The tag stores the button's position in the array, and onClick reads it back as the
            // chosen index. Dividers carry no tag and no listener.
            button.setTag(i);
            button.setOnClickListener(this);
            MfwTypefaceUtils.light(button);
            chooseBtnContents.addView(button,params);
            // A 1px divider goes only between buttons, so n buttons give n-1 dividers; for
            // example, 3 buttons make 5 child views.
            if (i < count - 1) {
                View divider = new View(mContext);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.c_1e000000));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                chooseBtnContents.addView(divider,dividerParams);
            }
        }
    }
    
    private void hideChoose(){
        // The background hides as the slide-out starts. The panel is set GONE and the window
        // really dismissed only in onAnimationEnd, so the window stays up for the whole animation.
        Animation mHideMotionAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
        mHideMotionAnimation.setAnimationListener(new Animation.AnimationListener() {  
             @Override
             public void onAnimationStart(Animation animation) {  
                  showBackground(false);
             }  
             @Override  
             public void onAnimationRepeat(Animation animation) {  
             }  
             @Override  
             public void onAnimationEnd(Animation animation) {  
                 chooseBtnLayout.setVisibility(View.GONE);
                 // Calls PopupWindow.dismiss directly, because this class's own dismiss() would
                 // start the hide animation again.
                 MfwChoosePopupWin.super.dismiss();
             }  
        }); 
        chooseBtnLayout.startAnimation(mHideMotionAnimation);
    }
    
    
    /**
     * Sets the visibility first, then plays a fade-in or fade-out on the dimmed background.
     */
    private void showBackground(boolean b){
        if(b){
            choosePopupBg.setVisibility(View.VISIBLE);
            choosePopupBg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        }else{
            choosePopupBg.setVisibility(View.GONE);
            choosePopupBg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out_exit));
        }
    }
    
    
    /**
     * Expects the window to be showing already. The background fade-in starts together with the
     * panel's slide-in.
     */
    private void showPopup(){
        chooseBtnLayout.setVisibility(View.VISIBLE);
        Animation mShowMotionAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        mShowMotionAnimation.setAnimationListener(new Animation.AnimationListener() {  
             @Override
             public void onAnimationStart(Animation animation) {  
                 showBackground(true);
             }  
             @Override  
             public void onAnimationRepeat(Animation animation) {  
             }  
             @Override  
             public void onAnimationEnd(Animation animation) {  
             }  
        });
        chooseBtnLayout.startAnimation(mShowMotionAnimation);
    }
    
    
    @Override
    public void dismiss() {
        // Every close path, including the cancel view and a tap on the background, comes through
        // here, so the window closes only after the animation finishes.
        hideChoose();    
    }

    @Override
    public void onClick(View v) {
        // Only the hide animation starts here, so the listener below is called at once, before the
        // window is actually gone.
        dismiss();
        if(mOnItemChooseListener != null){
            // The Integer tag set in init(String[]) is unboxed to give the chosen index.
            int index = (Integer) v.getTag();
            mOnItemChooseListener.onItemChoose(index, ((TextView)v).getText().toString());
        }
    }
    
    public void setImportItems(String[] importButtons){
        if(importButtons != null){
            // Copies the labels into a new list. A null array is ignored, so earlier highlights
            // stay in place.
            this.importButtons = new ArrayList<String>(Arrays.asList(importButtons));
        }
    }
    
    public void setOnItemChooseListener(OnItemChooseListener listener){
        this.mOnItemChooseListener = listener;
    }
    public void show(View mParent){
        // Because the window is MATCH_PARENT, anchoring it at the top-left covers the parent.
        // showPopup then animates the panel in.
        this.showAtLocation(mParent, Gravity.TOP | Gravity.LEFT, 0, 0);
        showPopup();
    }
    

    
    /**
     * Receives the button's index in the array given to init(String[]) and the text the button
     * displays.
     */
    public interface OnItemChooseListener{
        public void onItemChoose(int index,String description);
    }
}
