/*
 * Callback that receives a view holder and its position when the holder's view is attached to the
 * window.
 */
package com.calterio.im.sdk.chat.view;

import androidx.recyclerview.widget.RecyclerView;

public interface IViewAttachedToWindow {
    void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int position);
}
