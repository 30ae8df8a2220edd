/*
 * Abstract base for photo cells that stores the selection mode, the one-day and preview flags, and
 * the click listener for subclasses; mode 1 counts as single selection. Subclasses find their
 * views in initView and fill them in updateData.
 */
package com.calterio.ui.sdk.photopicker.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.ui.sdk.photopicker.PhotoAdapter;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;

public abstract class BasePhotoViewHolder extends RecyclerView.ViewHolder {
    // 模式，单选或者多选
    private int mode;
    private boolean oneDaySelection;
    // 是否开启点击预览功能
    private boolean previewEnable;

    protected PhotoAdapter.OnPhotoClickListener mOnPhotoClickListener;

    protected abstract void initView(View itemView);

    public abstract void updateData(Context context, PhotoRecyclerItemModel model);

    public BasePhotoViewHolder(View itemView, int mode, boolean oneDaySelection, boolean previewEnable,
                               PhotoAdapter.OnPhotoClickListener onPhotoClickListener) {
        super(itemView);
        this.mode = mode;
        mOnPhotoClickListener = onPhotoClickListener;
        this.oneDaySelection = oneDaySelection;
        this.previewEnable = previewEnable;
        // initView runs inside this constructor, after the flags are set but before subclass field
        // initializers run, so any such initializer overwrites what initView assigned.
        initView(itemView);

    }

    public boolean isOneDaySelection() {
        return oneDaySelection;
    }

    protected boolean isPreviewEnable() {
        return previewEnable;
    }

    protected boolean isSingleMode() {
        return this.mode == 1;
    }

}
