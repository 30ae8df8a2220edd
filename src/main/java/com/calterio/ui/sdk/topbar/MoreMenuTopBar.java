/*
 * Lays out a top bar by inflating mfw_top_bar into itself, binding its child views, and then
 * applying XML attributes. It exposes setters and getters for the back, close, right, more and two
 * custom buttons and for the title. Clicks on the back and more buttons go through onClick, which
 * handles at most one click per 500 ms and forwards it to the stored listeners; a back click with
 * no listener finishes the host Activity. Every layout pass recomputes a width limit for the title
 * and hides the more-button divider when the right menu is empty or the more button is gone.
 * initView must run before initCustomAttrs, because the attribute setters use the bound views.
 */
package com.calterio.ui.sdk.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.IconUtils;

import java.util.Calendar;

public class MoreMenuTopBar extends RelativeLayout implements View.OnClickListener {
    /**
     * In rule 0 the title is centered across the whole bar and its width is limited in onLayout.
     * In rule 1 the title sits between the left and right menus through RelativeLayout rules.
     */
    public static final int GRAVITYRULE_CENTERINPARENT = 0;
    public static final int GRAVITYRULE_CENTERINEMPTYSPACE = 1;

    /**
     * Given in dp and converted with DPIUtil.dip2px in initCustomAttrs.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int DEFAULT_TEXT_COLOR = 0xff474747;
    private static final int DEFAULT_RIGHT_TEXT_COLOR = 0xff474747;
    /**
     * The minimum gap in milliseconds that onClick requires between two handled clicks.
     */
    public static final int CLICKDELAYTIME = 500;

    private TextView mLeftBtn;// 左侧的button
    private TextView mCloseBtn;
    private TextView mRightBtn;
    private ImageView mMoreBtn;// 右侧的更多的button
    private View mMoreBtnDivider;
    private View mBottomDivider;
    private View mMoreBtnFlag;
    private View mMoreBtnLayout;
    private TextView mCenterTv;
    private View mTopLineView;
    private LinearLayout mMenuLayout;
    private RelativeLayout mCenterLayout;
    private TextView m1stBtn;
    private TextView m2ndBtn;

    private boolean isCollected = false;
    private boolean showMoreBtnFlag = true;

    private Context mContext;
    /**
     * When this is null, a back click finishes the host Activity if the context is one.
     */
    private OnClickListener mLeftBtnClickListener;
    private OnClickListener mMoreBtnClickListener;

    private View mContentView;

    /**
     * Guards initView so the layout is inflated and the views bound only once.
     */
    private boolean inited;
    private int mCenterTVGravityRule;// 中间标题的布局规则
    /**
     * Recomputed by culMaxWidth on every layout pass.
     */
    private int mCenterTVMaxWidth;

    /**
     * Shared by the back and more buttons, so a click on either one blocks both for the next 500
     * ms.
     */
    private long mLastClickTime;

    public MoreMenuTopBar(Context context) {
        this(context, null);
    }

    public MoreMenuTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MoreMenuTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The views must be bound before initCustomAttrs, whose setters call methods on them.
        initView();
        initCustomAttrs(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed after the children are laid out, because it reads the laid-out right edges.
        culMaxWidth();
        if (mCenterTVGravityRule == GRAVITYRULE_CENTERINPARENT) {
            // The limit is set only in parent-centered mode and only when the title is wider than
            // the limit. setMaxWidth keeps the limit on the TextView for later layouts.
            if (mCenterTv.getMeasuredWidth() > mCenterTVMaxWidth) {
                mCenterTv.setMaxWidth(mCenterTVMaxWidth);
            }
        }
        // The divider is hidden when the right menu measured 0 wide or the more-button layout is
        // GONE; otherwise it is shown.
        hideMoreBtnDivider((mMenuLayout != null && mMenuLayout.getMeasuredWidth() == 0) || mMoreBtnLayout.getVisibility() == View.GONE);

    }

    private void culMaxWidth() {
        // The limit is twice the distance from the bar's midpoint to the center layout's right
        // edge, so a title centered on the midpoint never passes that edge. For example, with both
        // starting at x = 0, a bar right edge of 1080 and a center layout right edge of 900 give
        // (900 - 540) * 2 = 720.
        mCenterTVMaxWidth = (getCenterLayout().getRight() - getRight() / 2) * 2;
    }

    public void changeTopbarStyle(boolean isTransparent) {
        // The transparent style uses white icons and title on a clear background, and the opaque
        // style uses c_474747 on white. setBackgroundColor is overridden to paint the inflated
        // content view.
        setBackgroundColor(getResources().getColor(isTransparent ? R.color.c_00000000 : R.color.c_ffffff));
        IconUtils.tintCompound(mLeftBtn, mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
        IconUtils.tintSrc(mMoreBtn, mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
        IconUtils.tintCompound(m1stBtn, mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
        IconUtils.tintCompound(mCloseBtn, mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
        IconUtils.tintCompound(mRightBtn, mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
        mCenterTv.setTextColor(mContext.getResources().getColor(isTransparent ? R.color.c_ffffff : R.color.c_474747));
    }

    private void initView() {
        if (!inited) {
            // Clears any existing children so the inflated layout is the only child.
            removeAllViews();
            // Inflating with a null root drops the XML root's layout params, so they are replaced
            // with MATCH_PARENT params on the next line.
            mContentView = View.inflate(mContext, R.layout.mfw_top_bar, null);
            addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLeftBtn = (TextView) findViewById(R.id.back_btn);
            mCloseBtn = (TextView) findViewById(R.id.close_btn);
            mRightBtn = (TextView) findViewById(R.id.right_menu_tv);
            mMoreBtn = (ImageView) findViewById(R.id.more_btn);
            mMoreBtnDivider = findViewById(R.id.more_divider);
            mBottomDivider = findViewById(R.id.bottom_divider);
            mMoreBtnFlag = findViewById(R.id.more_btn_flag);
            mMoreBtnLayout = findViewById(R.id.more_btn_layout);
            mTopLineView = findViewById(R.id.top_line);
            m1stBtn = (TextView) findViewById(R.id.btn_1st);
            m2ndBtn = (TextView) findViewById(R.id.btn_2nd);
            mCenterTv = (TextView) findViewById(R.id.top_bar_center_TV);
            mMenuLayout = (LinearLayout) findViewById(R.id.right_menu_layout);
            mCenterLayout = (RelativeLayout) findViewById(R.id.top_bar_center_layout);

            inited = true;

            // Only the more and back buttons go through onClick and its throttle; the other
            // buttons get their listeners directly.
            setListener();
        }
    }

    private void setListener() {
        mMoreBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
    }

    public RelativeLayout getCenterLayout() {
        return mCenterLayout;
    }

    public String getCenterText() {
        return mCenterTv.getText().toString();
    }

    /**
     * @return the mCenterTv
     */
    public TextView getCenterTextView() {
        return mCenterTv;
    }

    public TextView getCloseBtn() {
        return mCloseBtn;
    }

    public TextView getLeftBtn() {
        return mLeftBtn;
    }

    /**
     * @return the mMenuLayout
     */
    public LinearLayout getMenuLayout() {
        return mMenuLayout;
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    public TextView getShareBtn() {
        return m1stBtn;
    }

    /**
     * @return the mTopLineView
     */
    public View getTopLineView() {
        return mTopLineView;
    }

    /**
     * Returns the container that hideMoreBtn toggles and that onLayout checks when deciding
     * whether to show the divider.
     */
    public View getmMoreBtnLayout() {
        return mMoreBtnLayout;
    }

    public void hideBottomBtnDivider(boolean hide) {
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void hideMoreBtn(boolean hide) {
        // A GONE value also hides the more-button divider on the next layout pass.
        mMoreBtnLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void hideMoreBtnDivider(boolean hide) {
        if (mMoreBtnDivider != null) {
            mMoreBtnDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // For example, a click at 1000 ms is handled, one at 1300 ms is ignored, and one at 1600
        // ms is handled because 600 is more than 500. Ignored clicks do not move the timestamp.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - mLastClickTime > CLICKDELAYTIME) {
            mLastClickTime = now;
            if (v == mLeftBtn) {
                if (mLeftBtnClickListener != null) {
                    // Passes mLeftBtn as the clicked view.
                    mLeftBtnClickListener.onClick(mLeftBtn);
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finishAfterTransition();
                }
            } else if (v == mMoreBtn) {
                if (mMoreBtnClickListener != null) {
                    mMoreBtnClickListener.onClick(v);
                }
            }
        }
    }

    /**
     * Text and color change only when the text is non-empty. The left drawable and listener are
     * replaced on every call, so a null drawable clears the icon, and the button is made visible
     * even when the listener is null.
     */
    public void set1stCustomizeBtn(String text, int textColor, Drawable left, OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            m1stBtn.setText(text);
            m1stBtn.setTextColor(textColor);
        }

        m1stBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        m1stBtn.setOnClickListener(listener);
        m1stBtn.setVisibility(VISIBLE);
    }

    public void set2ndCustomizeBtn(String text, int textColor, Drawable left, OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            m2ndBtn.setText(text);
            m2ndBtn.setTextColor(textColor);
        }

        m2ndBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        m2ndBtn.setOnClickListener(listener);
        m2ndBtn.setVisibility(VISIBLE);
    }

    /**
     * This overload takes a resource id and applies it to the inflated content view, not to this
     * layout.
     */
    public void setBackground(int resid) {
        mContentView.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints the inflated content view, which covers this layout, instead of the layout's own
        // background.
        mContentView.setBackgroundColor(color);
    }

    public void setCenterTextSize(float size) {
        // Takes pixels; initCustomAttrs passes a pixel offset.
        mCenterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Rule 1 is the only value that adds layout rules.
     */
    public void setCenterTVGravityRule(int mCenterTVGravityRule) {
        this.mCenterTVGravityRule = mCenterTVGravityRule;
        if (mCenterTVGravityRule == GRAVITYRULE_CENTERINEMPTYSPACE) {
            LayoutParams lp = (LayoutParams) mCenterTv.getLayoutParams();
            // The cast requires the title's parent to be a RelativeLayout; the ids name the right
            // and left menu containers.
            lp.addRule(LEFT_OF, R.id.right_menu_layout);
            lp.addRule(RIGHT_OF, R.id.left_menu_layout);
        }
    }

    public void setCenterText(CharSequence text) {
        // Null is ignored, so a missing centerText attribute leaves the inflated title unchanged;
        // pass an empty string to clear the title.
        if (text == null) return;
        mCenterTv.setText(text);
    }

    public void setCenterTextColor(int color) {
        mCenterTv.setTextColor(color);
    }

    public void setCenterTextDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mCenterTv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCenterTvClickListener(OnClickListener listener) {
        mCenterTv.setOnClickListener(listener);
    }

    public void setCenterTvMaxWidth(int maxWidth) {
        mCenterTv.setMaxWidth(maxWidth);
    }

    public void setCenterTvStyle(int id) {
        // -1 is the "no style" default passed from initCustomAttrs.
        if (-1 != id) {
            mCenterTv.setTextAppearance(mContext, id);
        }
    }

    public void setCloseBtnClickListener(OnClickListener listener) {
        // The close button's visibility follows the listener: null hides it.
        mCloseBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        mCloseBtn.setOnClickListener(listener);
    }

    public void setCloseText(String text) {
        mCloseBtn.setText(text);
    }

    public void setCloseTextColor(int color) {
        mCloseBtn.setTextColor(color);
    }

    public void setCloseTextDrawable(Drawable left) {
        mCloseBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
    }

    public void setCloseTextSize(float size) {
        mCloseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void initCustomAttrs(AttributeSet attrs) {
        // The typed array is recycled at the end of this method, after every read.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MoreMenuTopBar);

        // The title size is left as inflated in edit mode, so DPIUtil is only called at runtime.
        if (!isInEditMode()) {
            // The default is 18dp converted to pixels; getDimensionPixelOffset truncates the value
            // to an int.
            setCenterTextSize(ta.getDimensionPixelOffset(R.styleable.MoreMenuTopBar_centerTextSize, DPIUtil.dip2px(DEFAULT_TEXT_SIZE)));
        }
        setCenterTextColor(ta.getColor(R.styleable.MoreMenuTopBar_centerTextColor, DEFAULT_TEXT_COLOR));
        setCenterText(ta.getString(R.styleable.MoreMenuTopBar_centerText));

        setCenterTVGravityRule((ta.getInt(R.styleable.MoreMenuTopBar_centerTextLayoutGravityRule, GRAVITYRULE_CENTERINPARENT)));

        setCenterTvStyle(ta.getResourceId(R.styleable.MoreMenuTopBar_centerTextStyle, -1));

        setRightTextColor(ta.getColor(R.styleable.MoreMenuTopBar_rightTextColor, DEFAULT_RIGHT_TEXT_COLOR));

        setRightText(ta.getString(R.styleable.MoreMenuTopBar_rightText));
        Drawable rightDrawable = ta.getDrawable(R.styleable.MoreMenuTopBar_rightDrawable);
        if (rightDrawable != null) {
            setRightTextDrawable(rightDrawable, null, null, null);
        }

        // The default of false leaves the more button visible.
        hideMoreBtn(ta.getBoolean(R.styleable.MoreMenuTopBar_hideMoreBtn, false));

        // The default is the white color resource, applied to the content view.
        setBackground(ta.getResourceId(R.styleable.MoreMenuTopBar_background, R.color.c_ffffff));

        // This value is stored here and not read anywhere else in this class.
        showMoreBtnFlag = ta.getBoolean(R.styleable.MoreMenuTopBar_showMoreBtnFlag, true);
        ta.recycle();
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        mLeftBtnClickListener = listener;
        // A null listener hides the back button. Before any call, the button keeps its inflated
        // visibility and uses the Activity-finishing default.
        mLeftBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setLeftText(String text) {
        mLeftBtn.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    public void setLeftTextDrawable(Drawable left) {
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
    }

    public void setLeftTextSize(float size) {
        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMoreBtnClickListener(OnClickListener listener) {
        // Unlike the other listener setters, this one leaves visibility unchanged; with null,
        // clicks on the more button do nothing.
        mMoreBtnClickListener = listener;
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        mRightBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void setRightTextDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setRightTextSize(float size) {
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setShareBtnClickListener(OnClickListener listener) {
        // Controls the first custom button, the same one getShareBtn returns.
        m1stBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        m1stBtn.setOnClickListener(listener);
    }

    /**
     * Tints the back, more, first custom and close buttons and the more-button divider with one
     * color, with no transparent or opaque switch.
     */
    public void tintButtonColor(int buttonColor) {
        IconUtils.tintCompound(mLeftBtn, buttonColor);
        IconUtils.tintSrc(mMoreBtn, buttonColor);
        IconUtils.tintCompound(m1stBtn, buttonColor);
        IconUtils.tintCompound(mCloseBtn, buttonColor);
        IconUtils.tintBackground(mMoreBtnDivider, buttonColor);
    }
}
