/*
 * Supplies the default load-more footer by inflating a fixed layout against the parent without
 * attaching it, leaving the caller to add the view.
 */
package com.calterio.im.sdk.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.im.sdk.R;

public class DefaultLoadMoreCreater implements ILoadMoreViewCreater{

    @Override
    public View getLoadMoreView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.view_loadmore_default, parent, false);
    }
}
