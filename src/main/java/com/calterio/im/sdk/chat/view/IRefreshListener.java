/*
 * Contract for a view with pull-to-refresh: set a custom header creator, end a refresh, and ask
 * whether one is in progress.
 */
package com.calterio.im.sdk.chat.view;

public interface IRefreshListener {

    /**
     * 设置自定义刷新样式
     */
    void setRefreshCreater(IRefreshViewCreater createrPullToRefresh);

    /**
     * 结束刷新
     */
    void stopRefresh();

    /**
     * 当前刷新中
     */
    boolean isRefreshing();
}
