/*
 * Stacks a ViewPager above a DotIndicatorView and centers the pair vertically with top and bottom
 * padding computed in onMeasure. Construction goes through ViewPagerBase. initView inflates the
 * indicator first because initPager ends in addView, which attaches both views. Both heights start
 * at 0 and only take effect after setViewPagerHeight.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;

import com.calterio.log.Logger;

public class ViewPagerWithDotIndicator extends ViewPagerBase {

    /**
     * These initializers run after ViewPagerBase's constructor has finished, so isViewPagerAdded
     * is reset to false after addView has set it.
     */
    protected OnTabChangedListener mOnTabChangedListener= null;
    private boolean isViewPagerAdded = false;
    private int viewPagerHeight;
    private int indicatorHeight;

    public ViewPagerWithDotIndicator(Context context) {
        super(context);
    }

    public ViewPagerWithDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerWithDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
    }

    @Override
    protected void initView() {
        setGravity(Gravity.CENTER);
        initIndicator();
        initPager();
    }

    private void initIndicator() {
        // The layout's root view must be a DotIndicatorView, or the cast throws
        // ClassCastException.
        indicatorView =  (DotIndicatorView) mInflater.inflate(R.layout.tab_dot_indicator_view, null);
        indicatorView.setSelection(0);
    }

    @Override
    protected void setStartPageAndAddView() {
        addView();
    }

    private void addView() {
        // This runs during construction, while viewPagerHeight and indicatorHeight are still 0, so
        // both views get height 0 until setViewPagerHeight edits these params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight);
        viewPager.setPadding(DPIUtil.dip2px(10), 0, DPIUtil.dip2px(10), 0);
        addView(viewPager, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
        addView(indicatorView, layoutParams);
        isViewPagerAdded = true;
    }

    /**
     * Called by the page listener on each selection and usable directly: it updates the dots, then
     * asks the pager to show page tag.
     */
    @Override
    public void setSelection(int tag) {
        indicatorView.setSelection(tag);
        check(tag);
    }

    @Override
    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        mOnTabChangedListener = onTabChangedListener;
    }

    public void setPageSize(int size) {
        this.size = size;
        indicatorView.setCount(size);
        // Keeps about half the pages alive on each side, so size 5 gives a limit of 2.
        viewPager.setOffscreenPageLimit(size / 2);
    }

    /**
     * Edits the params that addView attached and stores both heights for onMeasure's padding. It
     * must be called after construction.
     */
    public void setViewPagerHeight(int viewPagerHeight, int indicatorHeight) {
        this.viewPagerHeight = viewPagerHeight;
        this.indicatorHeight = indicatorHeight;
        viewPager.getLayoutParams().height = viewPagerHeight;
        indicatorView.getLayoutParams().height = indicatorHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (LoginCommon.DEBUG) {
            Logger.d("ViewPagerWithDotIndicator", "onMeasure width = " + width + ", height = " + height);
        }
        // Splits the unused height into equal top and bottom padding: a layout height of 300, a
        // pager of 200 and an indicator of 40 give 30 each. The padding is set after
        // super.onMeasure, so it applies from the next measure pass.
        int padding = (getLayoutParams().height - viewPagerHeight - indicatorHeight) / 2;
        if (LoginCommon.DEBUG) {
            Logger.d("ViewPagerWithDotIndicator", "setViewPagerHeight padding = " + padding);
        }
        setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public interface OnTabChangedListener {
        public void onTabChanged(int idx);
    }
}
