/*
 * Shows photo models as thumbnails and lets the user tap them in and out of a selection list whose
 * order gives each selected photo a 1-based number drawn on its badge. Each thumbnail tap or
 * clearSelectList changes the model flags and the list, redraws every row, and then passes the
 * selection list to the observable if one is set. refreshData replaces the displayed list, and
 * binding reads both the model's own flags and the selection list.
 */
package com.calterio.ui.sdk.photopicker.multipicker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.base.sdk.utils.StorageCompat;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.web.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import com.facebook.imagepipeline.common.ResizeOptions;

public class MultiPickerAdapter extends RecyclerView.Adapter<MultiPickerAdapter.PickViewHolder> {

    private Context context;

    private List<PhotoPickerView.PhotoModel> modelList;
    /**
     * Photos in the order they were tapped, so index + 1 is each one's sort number; setSelectList
     * makes the adapter use and change the caller's list directly.
     */
    private List<PhotoPickerView.PhotoModel> selectList;
    /**
     * Gets the selection list after every toggle or clear; it may be null, and then nothing is
     * notified.
     */
    private MultiPickerObservable<List<PhotoPickerView.PhotoModel>> observable;

    // 已选择的数量
    private int selectCount;

    public MultiPickerAdapter(Context context) {
        this.context = context;

        this.modelList = new ArrayList<>();
        this.selectList = new ArrayList<>();
    }


    /**
     * Each model must be unmarked (selected false, sort -1) before the list is emptied, because
     * after clear() the adapter has no reference left to them; the observable then receives the
     * now-empty list.
     */
    public void clearSelectList(){
        selectCount=0;
        if(selectList!=null){
            for(PhotoPickerView.PhotoModel p:selectList){
                p.setSelected(false);
                p.setSort(-1);
            }
            notifyDataSetChanged();
            selectList.clear();
            if(observable!=null){
                observable.setData(selectList);
            }
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public MultiPickerObservable<List<PhotoPickerView.PhotoModel>> getObservable() {
        return observable;
    }

    public List<PhotoPickerView.PhotoModel> getSelectList() {
        return selectList;
    }

    /**
     * Empties the previous list object before taking the new one, unless the same instance is
     * passed again; the adapter keeps the caller's list itself, not a copy.
     */
    public void refreshData(List<PhotoPickerView.PhotoModel> newDataList) {
        synchronized (this) {
            if (modelList != newDataList) {
                modelList.clear();
            }
            this.modelList = newDataList;
            notifyDataSetChanged();
        }
    }

    public void setObservable(MultiPickerObservable<List<PhotoPickerView.PhotoModel>> adapterObservable) {
        this.observable = adapterObservable;
    }

    public void setSelectList(List<PhotoPickerView.PhotoModel> selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onBindViewHolder(PickViewHolder holder, int position) {
        // A null entry skips binding, so the recycled holder keeps showing whatever it last bound.
        PhotoPickerView.PhotoModel photo = modelList.get(position);
        if (photo != null) {
            holder.bindData(photo);
        }
    }

    @Override
    public PickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_multy_picker_item, parent, false);
        PickViewHolder holder = new PickViewHolder(view);
        return holder;
    }

    public class PickViewHolder extends RecyclerView.ViewHolder {
        private WebImageView thumbImg;

        private TextView status;

        /**
         * Decode size given to ResizeOptions: 50 dp wide by 150 dp high, converted to pixels.
         */
        private int width = DPIUtil.dip2px(50);
        private int height = DPIUtil.dip2px(150);

        /**
         * The photo last bound to this holder; the click listener acts on it, so it changes
         * whenever the holder is recycled.
         */
        private PhotoPickerView.PhotoModel model;

        public PickViewHolder(final View itemView) {
            super(itemView);

            status = (TextView) itemView.findViewById(R.id.pickstatus);
            thumbImg = (WebImageView) itemView.findViewById(R.id.thumb);

            thumbImg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Deselect: removes the photo and renumbers the rest 1..n, e.g. A=1, B=2, C=3,
                    // tapping B leaves [A, C] with A=1, C=2.
                    if (model.getSelected()) {
                        // 已选中状态
                        model.setSelected(false);
                        model.setSort(-1);
                        selectList.remove(model);
                        selectCount = selectList.size();

                        for (int i = 0; i < selectList.size(); i++) {
                            selectList.get(i).setSort(i + 1);
                        }
                    } else {
                        // Select: appends the photo, whose number is the new list size, e.g. with
                        // two already chosen it becomes 3.
                        model.setSelected(true);
                        selectList.add(model);
                        selectCount = selectList.size();

                        model.setSort(selectCount);
                    }

                    // A full redraw is needed because a deselect can change the badges of other
                    // visible rows, not just this one.
                    notifyDataSetChanged();
                    if (observable != null) {
                        observable.setData(selectList);
                    }
                }
            });
        }

        public void bindData(PhotoPickerView.PhotoModel data) {
            this.model = data;

            Uri uri;

            // Strings starting with "content" are parsed as they are; anything else goes through
            // getUrl as a file path.
            if (!TextUtils.isEmpty(model.getUri()) && model.getUri().startsWith("content")) {
                uri = Uri.parse(model.getUri());
            } else {
                uri = StorageCompat.getFileUri(model.getUrl());
            }

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                    .build();

            // Auto-rotate applies the image's stored orientation, and passing the old controller
            // lets a recycled view reuse it.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setAutoRotateEnabled(true)
                    .build();

            com.facebook.drawee.controller.AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(thumbImg.getController())
                    .build();

            thumbImg.setHierarchy(hierarchy);
            thumbImg.setController(controller);

            // Uses equality to find the photo in the selection list and copies the sort from the
            // stored element, which matters when that list holds other instances; a photo not
            // found is not unmarked here.
            if (selectList.contains(model)) {
                model.setSelected(true);
                model.setSort(selectList.get(selectList.indexOf(model)).getSort());
            }

            // 标记是否已经选择过
            if (model.getSelected()) {
                status.setBackgroundResource(R.drawable.ic_im_pick_selected);
            } else {
                status.setBackgroundResource(R.drawable.ic_im_pick_normal);
            }

            //显示处于选中位置的序列
            if (model.getSort() > 0) {
                status.setText(model.getSort() + "");
            } else {
                status.setText("");
            }
        }
    }
}
