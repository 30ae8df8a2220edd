/*
 * ViewHolder carrying one arbitrary tag object in its own field, set and read through setTag and
 * getTag.
 */
package com.calterio.ui.sdk.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PullToRefreshViewHolder extends RecyclerView.ViewHolder {

    private Object tag;

    public PullToRefreshViewHolder(View itemView) {
        super(itemView);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
