/*
 * Builds a tabbed pager header: a one-pixel top strip, a row of equal-width tabs inflated from a
 * layout, an indicator strip, a divider line and the pager, added in that order by init and its
 * helpers. Each tab shows a name, plus an optional bubble and an optional arrow. selectedView
 * tracks the highlighted tab, which has the selected state and bold text. A tab click restyles the
 * tab and jumps the pager without animation. A click on the tab that is already selected goes to
 * the arrow listener instead. One of the init overloads must run before any method that touches
 * tabGroup or indicatorView.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

public class ViewPagerWithIndicator extends ViewPagerBase {

    /**
     * Called only after a click moves to a different tab; a click on the already selected tab
     * returns before reaching this listener.
     */
    public interface OnTabClickListener {
        void onClick(View v);
    }

    protected OnTabChangedListener mOnTabChangedListener;

    private int indicatorHeight = 0;
    private int indicatorPadding = 0;
    private LinearLayout tabGroup;
    private View selectedView;
    /**
     * Fallback when the tab_bg_color attribute is absent; it also colours the top strip, the tab
     * row and the indicator background.
     */
    private int tabColor = 0xe5e5e5;
    /**
     * Set by init from whether each array was given; showBubble gates showBubbleText and
     * hideBubbleText.
     */
    private boolean showBubble = false, showArrow = false;
    private RotateAnimation mRotateDownAnim;
    private RotateAnimation mRotateUpAnim;
    /**
     * Milliseconds, shared by both arrow rotations.
     */
    private final long ROTATE_ANIM_DURATION = 180;
    private OnTabArrowListener mOnTabArrowListener;
    private OnTabClickListener mOnTabClickListener;
    /**
     * True means the next startArrowAnimation plays the up rotation; it flips after every call,
     * and one flag serves all tabs.
     */
    private boolean arrowAnimFlag = true;

    public void setmOnTabClickListener(OnTabClickListener mOnTabClickListener) {
        this.mOnTabClickListener = mOnTabClickListener;
    }

    /**
     * Without attributes the indicator height and padding stay 0, so the indicator later falls
     * back to the 5dp default height.
     */
    public ViewPagerWithIndicator(Context context) {
        super(context);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the indicator height, padding and tab colour from XML; an absent height stays 0.
     */
    public ViewPagerWithIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerWithIndicator, defStyle, 0);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerWithIndicator_indicator_height, 0);
        indicatorPadding = typedArray.getDimensionPixelSize(R.styleable.ViewPagerWithIndicator_indicator_padding, 0);
        this.tabColor = typedArray.getColor(R.styleable.ViewPagerWithIndicator_tab_bg_color, tabColor);
        typedArray.recycle();
    }

    @Override
    protected void initView() {
    }

    /**
     * Uses size, so initTab must have run first; the indicator starts at position 0.
     */
    private void initIndicator() {
        indicatorView = (IndicatorView) mInflater.inflate(R.layout.tab_indicator_view, null);
        indicatorView.setCount(size);
        indicatorView.setSelection(0);
        indicatorView.setBackgroundColor(tabColor);
        // Padding is applied only with an explicit height; otherwise the strip is 5dp tall and
        // left unpadded.
        if (indicatorHeight != 0) {
            addView(indicatorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
            ((IndicatorView) indicatorView).setIndicatorPadding(indicatorPadding);
        } else {
            addView(indicatorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DPIUtil.dip2px(5)));
        }
        View line = new View(mContext);
        line.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
        addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Both rotations pivot on the view centre; fillAfter keeps the final angle, so the arrow stays
     * flipped (-180) after the up animation until the down one returns it to 0.
     */
    private void initRotateAnim() {
        mRotateUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    /**
     * Sets size from the names, and the indicator and pager setup later rely on it; each tab's
     * index is stored as its tag for the click handler.
     */
    private void initTab(String[] tabNames, final int[] showTabBubble, boolean[] showTabArrow) {
        size = tabNames.length;
        View top = new View(mContext);
        top.setBackgroundColor(tabColor);
        addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabGroup = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = null;
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setGravity(Gravity.CENTER_VERTICAL);
        tabGroup.setWeightSum(size);
        tabGroup.setBackgroundColor(tabColor);
        for (int i = 0; i < size; i++) {
            final RelativeLayout radioButton = (RelativeLayout) mInflater.inflate(R.layout.tab_radio_button, null);
            radioButton.setTag(Integer.valueOf(i));
            TextView t_name = (TextView) radioButton.findViewById(R.id.tabName);
            final TextView t_bubble = (TextView) radioButton.findViewById(R.id.tabBubble);
            final ImageView tabArrow = (ImageView) radioButton.findViewById(R.id.tab_arrow);
            t_name.setText(tabNames[i]);

            // The same two values apply to every tab: index 0 is the bubble background resource
            // and index 1 a colour resource for its text. Any exception, such as an array shorter
            // than two, is swallowed and leaves the layout's defaults.
            if (showTabBubble != null) {
                try {
                    t_bubble.setBackgroundResource(showTabBubble[0]);
                    t_bubble.setTextColor(getResources().getColor(showTabBubble[1]));

                } catch (Exception e) {

                }
            }
            // Flags are read per tab index; an array shorter than the tab count throws on the
            // missing indices, and the catch hides those arrows. With a null array, the arrow
            // keeps whatever visibility the layout gives it.
            if (showTabArrow != null) {
                try {
                    if (showTabArrow[i]) {
                        tabArrow.setVisibility(View.VISIBLE);
                        tabArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnTabArrowListener != null) {
                                    mOnTabArrowListener.onArrowClick(v);
                                }
                            }
                        });
                    } else {
                        tabArrow.setVisibility(View.GONE);
                        tabArrow.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    tabArrow.setVisibility(View.GONE);
                    tabArrow.setOnClickListener(null);
                }
            }

            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // A re-click on the current tab forwards the tab's arrow view to the arrow
                    // listener, but only if that tab's arrow flag is set. The length check guards
                    // the same short-array case the catch handles above.
                    if (selectedView == v) {
                        if (showTabArrow != null) {
                            if (position < showTabArrow.length && showTabArrow[position]) {
                                if (mOnTabArrowListener != null) {
                                    mOnTabArrowListener.onArrowClick(tabArrow);
                                }
                            }
                        }
                        return;
                    } else {
                        // This calls the View overload, which only restyles the tab, so
                        // mOnTabChangedListener is not notified here. The false argument switches
                        // the page without a smooth scroll.
                        setSelection(v);
                        viewPager.setCurrentItem(position, false);
                    }
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onClick(v);
                    }
                }
            });
            // RadioGroup.LayoutParams is a LinearLayout subclass; weight 1 against a weightSum of
            // size gives each tab an equal share, e.g. a quarter of the width with four tabs.
            params = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
            tabGroup.addView(radioButton, params);
        }
        // Requires at least one tab name, since child 0 must exist; child 0 of each tab layout is
        // taken to be its name TextView.
        selectedView = tabGroup.getChildAt(0);
        selectedView.setSelected(true);
        MfwTypefaceUtils.bold((TextView) ((ViewGroup) selectedView).getChildAt(0));
        addView(tabGroup, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DPIUtil.dip2px(40)));
    }

    @Override
    public int getCurrentItem() {
        // Returns 0 until the pager exists.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public RotateAnimation getRotateDownAnimation() {
        return mRotateDownAnim;
    }

    public RotateAnimation getRotateUpAnimation() {
        return mRotateUpAnim;
    }

    public View getTabGroup() {
        return tabGroup;
    }

    /**
     * Uses measured heights, so it returns 0 before layout and fails before init.
     */
    public int getTabGroupHeight() {
        return indicatorView.getHeight() + tabGroup.getHeight();
    }

    /**
     * Does nothing unless init received a bubble array; an out-of-range position is ignored.
     */
    public void hideBubbleText(int position) {
        if (showBubble) {
            if (position <= tabGroup.getChildCount() - 1 && position >= 0) {
                View tab = tabGroup.getChildAt(position);
                TextView t_bubble = (TextView) tab.findViewById(R.id.tabBubble);
                t_bubble.setVisibility(View.GONE);
            }
        }
    }

    public void init(String[] tabNames) {
        init(tabNames, (int[]) null, null);
    }

    /**
     * Replaces the XML values; passing 0 as the height selects the 5dp default.
     */
    public void init(String[] tabNames, int indicatorHeight, int indicatorPadding) {
        this.indicatorHeight = indicatorHeight;
        this.indicatorPadding = indicatorPadding;
        init(tabNames, (int[]) null, null);
    }

    public void init(String[] tabNames, int[] showTabBubble) {
        init(tabNames, showTabBubble, null);
    }

    public void init(String[] tabNames, boolean[] showTabArrow) {
        init(tabNames, (int[]) null, showTabArrow);
    }

    /**
     * The order matters: initTab sets size before initIndicator reads it, and the views stack in
     * the order they are added. Each call adds another full set of views.
     */
    public void init(String tabNames[], int[] showTabBubble, boolean[] showTabArrow) {
        this.showBubble = showTabBubble != null;
        this.showArrow = showTabArrow != null;
        this.initRotateAnim();
        this.initTab(tabNames, showTabBubble, showTabArrow);
        this.initIndicator();
        this.initPager();
    }

    public void setOnTabArrowListener(OnTabArrowListener listener) {
        this.mOnTabArrowListener = listener;
    }

    public void setOnTabChangedListener(OnTabChangedListener mOnTabListener) {
        this.mOnTabChangedListener = mOnTabListener;
    }

    /**
     * Clears the selected state and bold text of the previous tab before moving both to v.
     */
    private void setSelection(View v) {
        selectedView.setSelected(false);
        MfwTypefaceUtils.normal((TextView) ((ViewGroup) selectedView).getChildAt(0));
        selectedView = v;
        selectedView.setSelected(true);
        MfwTypefaceUtils.bold((TextView) ((ViewGroup) selectedView).getChildAt(0));
    }

    @Override
    public void setSelection(int position) {
        setSelection(tabGroup.getChildAt(position));
        if (mOnTabChangedListener != null) {
            mOnTabChangedListener.onTabChanged(position);
        }
    }

    @Override
    protected void setStartPageAndAddView() {
        // size - 1 keeps every page alive, e.g. 4 tabs keep 3 off-screen pages. With one tab the
        // limit is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(size - 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);
    }

    public void showBubbleText(int position, String text) {
        if (showBubble) {
            if (position <= tabGroup.getChildCount() - 1 && position >= 0) {
                View tab = tabGroup.getChildAt(position);
                TextView t_bubble = (TextView) tab.findViewById(R.id.tabBubble);
                t_bubble.setText(text);
                t_bubble.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * clearAnimation drops any running rotation so the new one starts from a clean state.
     */
    public void startArrowAnimation(View v) {
        v.clearAnimation();
        if (arrowAnimFlag) {
            v.startAnimation(getRotateUpAnimation());
        } else {
            v.startAnimation(getRotateDownAnimation());
        }
        arrowAnimFlag = !arrowAnimFlag;
    }

    /**
     * An out-of-range position is ignored.
     */
    public void updateTabName(CharSequence timeName, int position) {
        if (position < 0 || position >= tabGroup.getChildCount()) {
            return;
        }
        View tab = tabGroup.getChildAt(position);
        TextView t_name = (TextView) tab.findViewById(R.id.tabName);
        t_name.setText(timeName);
    }

    public void startArrowAnimation(int position) {
        if (position < 0 || position >= tabGroup.getChildCount()) {
            return;
        }
        View tab = tabGroup.getChildAt(position);
        ImageView arrow = (ImageView) tab.findViewById(R.id.tab_arrow);
        // Animates only when the tab's arrow is visible, so tabs whose arrow was hidden at init
        // are skipped.
        if (arrow.getVisibility() == View.VISIBLE) {
            startArrowAnimation(arrow);
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    public interface OnTabArrowListener {
        void onArrowClick(View view);
    }

}
