/*
 * A white vertical header that inflates its layout into itself. It passes every pull-to-refresh
 * callback to the MRecyclerHeader in that layout, which does the animation. A separate hint
 * TextView shows one of four fixed texts chosen by setState.
 */
package com.calterio.component.common.ptr.ui;

import static com.calterio.base.sdk.utils.DPIUtil.dpToPx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.component.common.R;
import com.calterio.component.common.ptr.PtrFrameLayout;
import com.calterio.component.common.ptr.PtrUIHandler2;

import indicator.PtrIndicator2;

@SuppressLint("ViewConstructor")
public class MNormalHeader extends LinearLayout implements PtrUIHandler2 {

    private final int duration = 300;

    private MRecyclerHeader recyclerHeader;
    private Context context;
    private TextView hintTextView;
    /**
     * Hint per state: 0 pull down to refresh, 1 release to refresh, 2 refreshing, 3 refresh done.
     * It is filled once, when the class loads.
     */
    private static final SparseArray<String> hintTexts = new SparseArray<String>() {
        {
            put(0, "下拉刷新");
            put(1, "松开刷新");
            put(2, "正在刷新");
            put(3, "完成刷新");
        }
    };

    /**
     * Last state shown; it starts at 0, so setState(0) on a new header does nothing.
     */
    private int state = 0;

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator2 ptrIndicator) {
        recyclerHeader.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        recyclerHeader.onUIReset(frame);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
        recyclerHeader.onUIRefreshComplete(frame, success);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        recyclerHeader.onUIRefreshBegin(frame);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        recyclerHeader.onUIRefreshPrepare(frame);
    }

    public MNormalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MNormalHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // In edit mode nothing is inflated, so recyclerHeader and hintTextView stay null.
        if (isInEditMode()) return;
        context = getContext();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // With this view as root, the layout is attached here and this view itself is returned, so
        // header and this are the same view for the lookups below.
        View header = View.inflate(context, R.layout.layout_m_normal_header, this);
        setGravity(Gravity.BOTTOM);


        hintTextView = header.findViewById(R.id.xlistview_header_hint_textview);

        recyclerHeader = header.findViewById(R.id.progressView);
        // The params object the view already holds is changed in place, so the wrap-content height
        // applies at its next layout.
        ViewGroup.LayoutParams layoutParams = recyclerHeader.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Only the top padding changes, to 8 dp; the other sides keep their values from the
        // layout.
        recyclerHeader.setPadding(recyclerHeader.getPaddingLeft(), dpToPx(8), recyclerHeader.getPaddingRight(), recyclerHeader.getPaddingBottom());

    }


    public TextView getmHintTextView() {
        return hintTextView;
    }


    public void setState(int state) {
        // Passing the current state again skips the update; a state with no entry looks up null
        // from the array.
        if (state == this.state) return;
        hintTextView.setText(hintTexts.get(state));

        this.state = state;
    }


}
