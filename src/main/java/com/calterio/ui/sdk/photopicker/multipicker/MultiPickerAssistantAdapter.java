/*
 * Shows each FunctionModel's smallImg as a 26 dp wide, full-height icon with 12 dp vertical
 * padding and reports taps by adapter position to an optional listener. A null list counts as zero
 * items. setFunctionModelList does not notify the RecyclerView, so the caller has to trigger a
 * refresh itself.
 */
package com.calterio.ui.sdk.photopicker.multipicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.photopicker.model.FunctionModel;

import java.util.ArrayList;

public class MultiPickerAssistantAdapter extends RecyclerView.Adapter<MultiPickerAssistantAdapter.SimpleViewHolder> {

    private ArrayList<FunctionModel> functionModelList;

    private OnItemClickListener onItemClickListener = null;

    @Override
    public int getItemCount() {
        return functionModelList == null ? 0 : functionModelList.size();
    }

    public void setFunctionModelList(ArrayList<FunctionModel> functionModelList) {
        this.functionModelList = functionModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // The margin is set on every bind because holders are recycled: position 0 gets 15 dp and
        // every later item 40 dp, so a reused holder never keeps the wrong gap.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.iv.getLayoutParams();
        if (position > 0) {
            layoutParams.leftMargin = DPIUtil.dip2px(40);
        } else {
            layoutParams.leftMargin = DPIUtil.dip2px(15);
        }

        holder.iv.setImageResource(functionModelList.get(position).smallImg);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView v = new ImageView(parent.getContext());

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DPIUtil.dip2px(26), ViewGroup.LayoutParams.MATCH_PARENT);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setLayoutParams(layoutParams);

        v.setPadding(0, DPIUtil._dp12, 0, DPIUtil._dp12);
        SimpleViewHolder holder = new SimpleViewHolder(v);

        return holder;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public SimpleViewHolder(View view) {
            super(view);
            iv = (ImageView) view;

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // change is pending, and that value is passed to the listener as it is.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
