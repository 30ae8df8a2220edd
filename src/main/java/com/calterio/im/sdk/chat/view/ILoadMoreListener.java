/*
 * Contract for a view with load-more: register the callback, set a custom footer, turn the feature
 * on or off, end a load, and ask whether one is running.
 */
package com.calterio.im.sdk.chat.view;

public interface ILoadMoreListener {

    /**
     * 点击加载更多时触发
     */
    void setOnLoadMoreListener(ILoadMoreCallback callback);

    /**
     * 设置自定义加载更多布局
     */
    void setLoadMoreCreater(ILoadMoreViewCreater creater);

    /**
     * 结束加载更多
     */
    void stopLoad();

    /**
     * 设置是否具有加载更多功能
     */
    void setLoadMoreEnble(boolean enble);

    /**
     * 是否正在加载更多
     */
    boolean isLoading();
}
