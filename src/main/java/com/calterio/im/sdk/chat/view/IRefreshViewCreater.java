/*
 * Creates and drives a custom pull-to-refresh header. The four distinct status constants are
 * passed as lastStatu to onPull while pulling. onRefreshing follows a release, and onStopRefresh
 * follows the end of a refresh.
 */
package com.calterio.im.sdk.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IRefreshViewCreater {

    //普通状态
    public static final int REFRESH_STATUS_NORMAL = 0b00010001;
    //下拉刷新的状态
    public static final int REFRESH_STATUS_PULL_DOWN_REFRESH = 0b00100010;
    //松开刷新的状态
    public static final int REFRESH_STATUS_LOOSEN_REFRESHING = 0b00110011;
    //正在刷新的状态
    public static final int REFRESH_STATUS_REFRESHING = 0b01000100;

    /**
     * 获取自定义的下拉刷新布局
     */
    View getRefreshView(Context context, ViewGroup parent);

    /**
     *
     * @param scrolled 已滑动的高度
     * @param refreshHeight 可控刷新的高度
     * @param lastStatu 刷新状态
     */
    void onPull(int scrolled, int refreshHeight, int lastStatu);

    /**
     * 松开刷新
     */
    void onRefreshing();

    /**
     * Called when refreshing ends; DefaultRefreshCreator uses it to reset its progress view and
     * hint.
     */
    void onStopRefresh();
}
