/*
 * Load-more footer with a progress view and a hint text, sized by its layout params and by the
 * loadMoreAble flag. setState changes the hint text and visibility for ready, loading or normal,
 * while loading() and normal() swap the two views without touching the stored state. Height and
 * bottom margin are changed through its MarginLayoutParams, and setLayoutParams records the bottom
 * margin each time params are set so callers can return to it.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;

/**
 * 列表加载手指释放的footer
 */
public class MRecyclerFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    //footer的高度
    public final static int HEIGHT = DPIUtil.dip2px(40);
    private Context mContext;
    private int mState;
    private View mProgressBar;
    private TextView mHintView;
    /**
     * While false, onMeasure forces the height to exactly 0, so the footer takes no room whatever
     * its params say; the field starts false.
     */
    public boolean loadMoreAble;
    /**
     * Last bottomMargin seen by setLayoutParams; 0 after initView, since fresh MarginLayoutParams
     * carry no margin.
     */
    private int originBottomMargin;

    public MRecyclerFooter(Context context) {
        super(context);
        initView(context);
    }

    public MRecyclerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View moreView = inflate(context, R.layout.layout_m_normal_footer, this);
        // Goes through the override below, so originBottomMargin is recorded here.
        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, HEIGHT));
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        this.setBackgroundColor(Color.WHITE);
    }

    public int getBottomMargin() {
        // The cast throws ClassCastException if the params are not MarginLayoutParams; hide, show
        // and setBottomMargin rely on the same cast.
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        return lp.bottomMargin;
    }

    public int getOriginBottomMargin() {
        return originBottomMargin;
    }

    //记录原始的底部边距
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Params of other types are still applied but leave originBottomMargin unchanged.
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) params;
            originBottomMargin = lp.bottomMargin;
        }
    }

    public int getState() {
        return mState;
    }

    public void hide() {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        // Height 0 collapses the footer; show restores WRAP_CONTENT so the content decides the
        // height.
        lp.height = 0;
        requestLayout();
    }

    public void loading() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void normal() {
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; e.g. with loadMoreAble false the measured height is 0
        // even after show().
        super.onMeasure(widthMeasureSpec,
                loadMoreAble ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored; 0 removes the margin.
        if (height < 0) return;
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.bottomMargin = height;
        requestLayout();
    }

    public void setState(int state) {
        mState = state;
        if (state == STATE_READY) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            // Every state other than ready or loading, including unknown values, lands here;
            // INVISIBLE keeps the views' space.
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setVisibility(View.INVISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void show() {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

}
