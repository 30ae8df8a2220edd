/*
 * Lets callers supply their own load-more footer view.
 */
package com.calterio.im.sdk.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ILoadMoreViewCreater {

    /**
     * 获取自定义的加载更多布局
     */
    View getLoadMoreView(Context context, ViewGroup parent);
}
