/*
 * Vertical LinearLayout pairing a ViewPager with an IndicatorBase, and leaving their creation and
 * placement to subclasses. The constructor calls initView, which must create indicatorView and
 * then call initPager. initPager builds the ViewPager, wires its page listener to the indicator
 * and the optional external listener, and ends with setStartPageAndAddView. modeScroll, tracked
 * from the scroll state, decides whether a page selection also sets the indicator directly.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerBase extends LinearLayout {

    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    protected ViewPager viewPager;
    protected IndicatorBase indicatorView;
    protected LayoutInflater mInflater;
    protected boolean modeScroll;
    protected Context mContext;
    protected int size;

    public ViewPagerBase(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * initView runs inside this constructor, before subclass field initializers. A subclass field
     * written there that also has an initializer is reset afterwards, and other fields still hold
     * 0, false or null.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        initView();
    }

    /**
     * check and setCurrentItem behave the same and both do nothing before initPager has run.
     */
    public void check(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    protected void initPager() {
        viewPager = new ViewPager(mContext);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 0 is the idle scroll state, so modeScroll is true while the pager is dragging or
                // settling.
                modeScroll = arg0 != 0;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // indicatorView must exist before the first scroll. The ViewPager passes position
                // and offset in the reverse order from update's parameters.
                indicatorView.update(arg1, arg0);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // The indicator is set directly only while no scroll is in progress. The internal
                // handling always runs before the external listener is told.
                setSelection(arg0);
                if (!modeScroll) {
                    indicatorView.setSelection(arg0);
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(arg0);
                }
            }
        });

        setStartPageAndAddView();
    }

    protected abstract void initView();

    protected abstract void setStartPageAndAddView();

    /**
     * This method and the two below dereference viewPager without a check, so they need initPager
     * to have run.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setOffScreenPageLimit(int page) {
        viewPager.setOffscreenPageLimit(page);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void setViewPagerId(int id) {
        viewPager.setId(id);
    }

    public abstract void setSelection(int tag);
}
