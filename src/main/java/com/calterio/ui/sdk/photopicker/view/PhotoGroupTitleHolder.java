/*
 * Binds a date-group header row in the photo grid: it shows the group title and, when one-day
 * selection is on, a button that selects or clears the whole day. The group's all-selected flag
 * lives on the TimeGroupModel. A click flips that flag, reports the group to the shared photo
 * click listener, and relabels the button.
 */
package com.calterio.ui.sdk.photopicker.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.photopicker.PhotoAdapter;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;

public class PhotoGroupTitleHolder extends BasePhotoViewHolder {

    private TextView timeTitle;
    private TextView allSelector;

    public PhotoGroupTitleHolder(View itemView, int singleMode, boolean previewEnable, boolean oneDaySelection, PhotoAdapter.OnPhotoClickListener onPhotoClickListener) {
        super(itemView, singleMode, previewEnable, oneDaySelection, onPhotoClickListener);
    }

    @Override
    protected void initView(View view) {
        timeTitle = (TextView) view.findViewById(R.id.timeTitle);
        allSelector = (TextView) view.findViewById(R.id.allSelector);
    }


    /**
     * Label follows the group's current flag: "取消全选" when the whole day is selected, otherwise
     * "全选该天".
     */
    private void updateAllSelectedText(PhotoPickerView.TimeGroupModel timeGroupModel) {
        if (timeGroupModel.isAllSelected()) {
            allSelector.setText("取消全选");
        } else {
            allSelector.setText("全选该天");
        }
    }


    @Override
    public void updateData(Context context, PhotoRecyclerItemModel itemModel) {


        final PhotoPickerView.TimeGroupModel timeGroupModel = itemModel.getTitle();

        timeTitle.setText(timeGroupModel.getTitle());

        if (isOneDaySelection()) {
            allSelector.setVisibility(View.VISIBLE);
            updateAllSelectedText(timeGroupModel);
            allSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is flipped before the listener runs, so onAllSelectorClick sees the
                    // new state; the label is refreshed afterwards from the same flag.
                    timeGroupModel.setAllSelected(!timeGroupModel.isAllSelected());

                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onAllSelectorClick(timeGroupModel);
                    }

                    updateAllSelectedText(timeGroupModel);

                }
            });
        }


    }
}
