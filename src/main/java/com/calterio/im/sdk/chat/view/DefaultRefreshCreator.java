/*
 * Default pull-to-refresh header that inflates a layout with a progress view and a hint text, then
 * updates both as the pull state changes. getRefreshView must run first, because onPull,
 * onRefreshing and onStopRefresh use the views it looks up and stores in fields.
 */
package com.calterio.im.sdk.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.ui.sdk.progress.PullToRefreshProgressView;

public class DefaultRefreshCreator implements IRefreshViewCreater {
    private PullToRefreshProgressView mProgressView;
    private TextView mRefreshTV;

    @Override
    public View getRefreshView(Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_refresh_default, parent, false);
        mProgressView = (PullToRefreshProgressView) root.findViewById(R.id.progressView);
        mRefreshTV = (TextView) root.findViewById(R.id.xlistview_header_hint_textview);
        return root;
    }

    @Override
    public void onPull(int scrolled, int refreshHeight, int lastStatu) {
        // Only the pull-down state sets the progress status to 1. Loosen-to-refresh changes only
        // the hint, and every other status shows the normal hint.
        switch (lastStatu) {
            case REFRESH_STATUS_PULL_DOWN_REFRESH:
                mProgressView.setStatus(1);
                mRefreshTV.setText(R.string.xlistview_header_hint_normal);
                break;
            case REFRESH_STATUS_LOOSEN_REFRESHING:
                mRefreshTV.setText(R.string.xlistview_header_hint_ready);
                break;
            default:
                mRefreshTV.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        // Progress is the pulled distance as a fraction of the refresh height; for example, 60 of
        // 120 gives 0.5, and pulling past the height gives more than 1.
        float pullPercent = (float) scrolled / refreshHeight;
        mProgressView.updatePullProgress(pullPercent);
    }

    @Override
    public void onRefreshing() {
        // Status 2 plus start begins the refreshing animation.
        mProgressView.setStatus(2);
        mProgressView.start();
        mRefreshTV.setText(R.string.xlistview_header_hint_loading);
    }

    @Override
    public void onStopRefresh() {
        // Clears the rotation and animation and resets the progress view, so the next pull starts
        // from an idle look.
        mProgressView.setRotation(0);
        mRefreshTV.setText(R.string.xlistview_header_hint_back);
        mProgressView.clearAnimation();
        mProgressView.reset();
    }
}
