package com.calterio.ui.sdk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items that subclasses bind in getView.
 */
public abstract class MfwBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final List<T> mList = new ArrayList<>();

    public MfwBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged is called.
     */
    public List<T> getmList() {
        return mList;
    }

    /**
     * Appends the items; null is ignored.
     */
    public void refreshData(List<T> data) {
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the items with the given ones (none when null).
     */
    public void cleanAndRefreshData(List<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        // Notifies even for null, so a list that showed rows is emptied on screen.
        notifyDataSetChanged();
    }

    public void reset() {
        cleanAndRefreshData(null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }
}
