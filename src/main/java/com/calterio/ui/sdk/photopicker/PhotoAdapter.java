/*
 * Turns a list of PhotoRecyclerItemModel rows into RecyclerView rows, where each row's mode
 * decides its holder: mode 2 gets a photo item and mode 1 gets a group title. Every holder
 * receives the same picker settings (mode, oneDaySelection, previewEnable) and click listener.
 * Binding is handed to BasePhotoViewHolder.updateData. getSpanSize gives title rows a full grid
 * row.
 */
package com.calterio.ui.sdk.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;
import com.calterio.ui.sdk.photopicker.view.BasePhotoViewHolder;
import com.calterio.ui.sdk.photopicker.view.PhotoGroupTitleHolder;
import com.calterio.ui.sdk.photopicker.view.PhotoItemViewHolder;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter{
    private Context context;
    private String groupName;
    private ArrayList<PhotoRecyclerItemModel> items;
    private OnPhotoClickListener listener;
    private int mode;
    private boolean oneDaySelection = false;
    private boolean previewEnable = false;

    public PhotoAdapter(Context context
            , String groupName, ArrayList<PhotoRecyclerItemModel> itemsList
            , int mode, boolean oneDaySelection, boolean previewEnable
            , OnPhotoClickListener listener){
        this.items = itemsList;
        this.context = context;
        this.groupName = groupName;
        this.mode = mode;
        this.listener = listener;
        this.oneDaySelection = oneDaySelection;
        this.previewEnable = previewEnable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's mode is used directly as the view type, so it must be 1 or 2, the two values
        // onCreateViewHolder handles.
        return items.get(position).getMode();
    }

    public ArrayList<PhotoRecyclerItemModel> getPhotoModelList() {
        return items;
    }

    /**
     * A title row returns 4 and a photo row returns 1, so in a four-column grid a title fills its
     * row and four photos share one.
     */
    public int getSpanSize(int positon){
        // group title rows (mode 1) span the whole row
        if(items.get(positon).getMode() == 1){
            return 4;
        }
        return 1;
    }

    /**
     * Replaces the list and group name without calling notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void newData(String groupName, ArrayList<PhotoRecyclerItemModel> mItems){
        this.items = mItems;
        this.groupName = groupName;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating only BasePhotoViewHolder subclasses.
        BasePhotoViewHolder photoViewHoler = (BasePhotoViewHolder) holder;
        photoViewHoler.updateData(context, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BasePhotoViewHolder photoViewHolder = null;
        // 2: photo item, 1: group title
        if(viewType == 2){
            // The layout is inflated with no parent, so the RecyclerView supplies the row's layout
            // params.
            photoViewHolder = new PhotoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_picker_item_view,null,false)
                    ,mode, oneDaySelection, previewEnable, listener);
        }else if(viewType == 1){
            photoViewHolder = new PhotoGroupTitleHolder(LayoutInflater.from(context).inflate(R.layout.photo_picker_group_title_layout,null,false)
                    ,mode, oneDaySelection, previewEnable, listener);
        }
        return photoViewHolder;
    }

    public interface OnPhotoClickListener{
        void onPhotoClick(View clickView, PhotoPickerView.PhotoModel model);
        void onPhotoSelected(View clickView, PhotoPickerView.PhotoModel model, int action);
        void onAllSelectorClick(PhotoPickerView.TimeGroupModel model);
    }
}
