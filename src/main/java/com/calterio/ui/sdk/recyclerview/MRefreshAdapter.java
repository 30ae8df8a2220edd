/*
 * Adapter base with a typed bind hook: onBindViewHolder casts each holder to T and hands it on.
 * Item ids are positions, and getSpanSize returns spanCount unless overridden.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MRefreshAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected int spanCount;

    public MRefreshAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked; holders must really be T, or a ClassCastException occurs here.
        onBindContentViewHolder((T) holder, position);
    }

    public abstract void onBindContentViewHolder(T holder, int position);

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public int getSpanSize(int position) {
        return spanCount;
    }

}
