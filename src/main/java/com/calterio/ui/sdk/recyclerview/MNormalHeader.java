/*
 * Pull-to-refresh header with a progress view and a hint text that follow four states. setState
 * looks up each state's hint in STATUS_HM and drives the progress view: the normal state sets its
 * status to 1, refreshing sets 2 and starts it, and the ready and back states change only the
 * text. isIdle lets the owner skip pull-progress updates while a refresh runs.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.progress.PullToRefreshProgressView;
import com.calterio.ui.sdk.utils.StatusBarUtils;

/**
 * 通用下拉刷新头部
 */
public class MNormalHeader extends LinearLayout {

    /**
     * 初次状态
     */
    public static final int STATE_NORMAL = 0;

    /**
     * 下拉可刷新状态
     */
    public static final int STATE_READY = 1;
    /**
     * 正在刷新
     */
    public static final int STATE_REFRESHING = 2;
    /**
     * 刷新结束
     */
    public static final int STATE_BACK = 3;
    /**
     * Hint text for each state, looked up by setState.
     */
    private static final SparseArray<String> STATUS_HM = new SparseArray<String>() {
        {
            put(STATE_NORMAL, "下拉刷新");
            put(STATE_READY, "松开刷新");
            put(STATE_REFRESHING, "正在刷新");
            put(STATE_BACK, "完成刷新");
        }
    };
    /**
     * Public so the owning header can push pull progress and reset it directly.
     */
    public PullToRefreshProgressView progressView;
    private Context context;
    private int mState = STATE_NORMAL;
    private Resources resources;
    private TextView mHintTextView;
    // 旋转动画时间
    private final int ROTATE_ANIM_DURATION = 300;

    public MNormalHeader(Context context) {
        super(context);
        init();
    }

    public MNormalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MNormalHeader(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextView getmHintTextView() {
        return mHintTextView;
    }

    public void init() {
        // In the layout editor nothing is inflated, so the view fields stay null there.
        if (isInEditMode()) return;
        context = getContext();
        resources = getResources();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.layout_m_normal_header, this);
        setGravity(Gravity.BOTTOM);

        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressView = findViewById(R.id.progressView);
        // Starts the indicator at zero before any pull.
        progressView.updatePullProgress(0);
    }

    public boolean isIdle() {
        // Every state other than refreshing counts as idle, including ready and back.
        if (STATE_REFRESHING == mState) {
            return false;
        }
        return true;
    }

    public void setFakeStatusBarHeight() {
        // Top padding equal to the status bar height pushes the content below the status bar area.
        setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
    }

    public void setPushLoadMore(boolean pushLoadMore) {
        //没有上拉加载更多
    }

    public void setState(int state) {
        // Repeated calls with the same state are ignored, so the progress view is not restarted on
        // each position change.
        if (state == mState) return;

        if (state == STATE_NORMAL) {
            progressView.setStatus(1);
        } else if (state == STATE_REFRESHING) {
            progressView.setStatus(2);
            progressView.start();
        }
        // A state value missing from the map yields null as the text.
        mHintTextView.setText(STATUS_HM.get(state));
        mState = state;
    }
}
