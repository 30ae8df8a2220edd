package com.calterio.ui.sdk.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip: one tab per page of a ViewPager, titled by its adapter, and a scroll
 * callback for exposure tracking.
 */
public class MfwTabLayout extends TabLayout {

    /**
     * One listener at a time; setting another replaces it, and null stops the callbacks.
     */
    private OnTabLayoutScrollListener onTabLayoutScrollListener;

    public MfwTabLayout(Context context) {
        super(context);
    }

    /**
     * Used when the tab strip is inflated from a layout file.
     */
    public MfwTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MfwTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the tabs from the pager's adapter titles and keeps tabs and pages in step.
     */
    public void setupViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    /**
     * Selects the tab at index (and so the pager's page); an index out of range is ignored.
     */
    public void setTabSelected(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    public void setOnTabLayoutScrollListener(OnTabLayoutScrollListener listener) {
        onTabLayoutScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener hears the new position after the strip has scrolled; l and t are its
        // horizontal and vertical scroll offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onTabLayoutScrollListener != null) {
            onTabLayoutScrollListener.onTabLayoutScroll(l, t);
        }
    }

    public interface OnTabLayoutScrollListener {
        void onTabLayoutScroll(int scrollX, int scrollY);
    }
}
