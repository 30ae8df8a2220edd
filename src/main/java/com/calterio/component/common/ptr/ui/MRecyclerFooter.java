/*
 * A load-more footer row built in code: a 16 dp progress bar, then a 12 sp hint text 8 dp to its
 * right, centered horizontally below 20 dp of top padding. Only two UI callbacks act. Reset hides
 * both views and switches to the pause drawable; prepare shows them with the loading drawable.
 * setFooterText replaces the text and shows it.
 */
package com.calterio.component.common.ptr.ui;

import static com.calterio.base.sdk.utils.DPIUtil.dpToPx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calterio.component.common.R;
import com.calterio.component.common.ptr.PtrFrameLayout;
import com.calterio.component.common.ptr.PtrUIHandler2;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import indicator.PtrIndicator2;

public class MRecyclerFooter extends LinearLayout implements PtrUIHandler2 {

    /**
     * Footer height of 56 dp in pixels, worked out once when the class loads; this class never
     * applies it to itself.
     */
    public static final int footerHeight = dpToPx(56);
    private TextView textView;
    ProgressBar progressBar;

    private Drawable loadingDrawable;
    private Drawable pauseDrawable;


    public MRecyclerFooter(Context context) {
        this(context, null);
    }

    public MRecyclerFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRecyclerFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both drawables are loaded once and reused; reset and prepare only switch which one the
        // bar uses.
        loadingDrawable = context.getResources().getDrawable(R.drawable.progressbar_of_footer_loading);
        pauseDrawable = context.getResources().getDrawable(R.drawable.progressbar_of_footer_pause);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, dpToPx(20), 0, 0);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16)));

        textView = new TextView(context);
        textView.setIncludeFontPadding(false);
        MfwTypefaceUtils.light(textView);
        textView.setTextColor(context.getResources().getColor(R.color.c_21272e));
        textView.setText("新的旅程正在加载");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(8), 0, 0, 0);
        addView(textView, layoutParams);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator2 ptrIndicator) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        // The indeterminate and progress slots get the same drawable, so the bar looks the same in
        // either mode.
        progressBar.setIndeterminateDrawable(pauseDrawable);
        progressBar.setProgressDrawable(pauseDrawable);
        // Views set to GONE take no space, so after a reset the row shows only its top padding.
        textView.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminateDrawable(loadingDrawable);
        progressBar.setProgressDrawable(loadingDrawable);
        textView.setVisibility(VISIBLE);
    }

    public void setFooterText(String text) {
        textView.setText(text);
        // onUIReset may have hidden the text, so it is shown again here; the progress bar is left
        // as it is.
        textView.setVisibility(VISIBLE);
    }
}
