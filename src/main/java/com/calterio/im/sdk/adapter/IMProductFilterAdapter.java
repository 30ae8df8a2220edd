/*
 * Lists product filter scopes as tappable labels, with at most one highlighted. The caller's list
 * is kept by reference and drawn as it is. A tap reports the row position and the scope id to the
 * listener but does not move the highlight, so the caller must follow up with setSelection to
 * change which label looks selected.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.listener.OnProductFilterClickListener;
import com.calterio.im.sdk.product.response.QueryProductResponseModel;

import java.util.List;

public class IMProductFilterAdapter extends RecyclerView.Adapter<IMProductFilterAdapter.ProductFilterHolder> {

    private Context mContext;
    private List<QueryProductResponseModel.Scopes> list;
    private OnProductFilterClickListener mListener;

    /**
     * -1 matches no position, so no label is highlighted until setSelection is called.
     */
    private int selectedIndex = -1;

    public IMProductFilterAdapter(Context mContext, List<QueryProductResponseModel.Scopes> list, OnProductFilterClickListener l) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = l;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Redraws every row because both the old and the new selected row need new colors; an index
     * outside the list highlights nothing.
     */
    public void setSelection(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProductFilterHolder holder, final int position) {
        // A null scope leaves the recycled row showing whatever it last held.
        final QueryProductResponseModel.Scopes scope = list.get(position);
        if (scope == null) {
            return;
        }
        holder.filter.setText(scope.getName());
        // Both branches set the background and the text color, so a recycled row never keeps the
        // colors of its earlier selection state.
        if (position == selectedIndex) {
            holder.filter.setBackgroundResource(R.drawable.shape_im_product_filter);
            holder.filter.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        } else {
            holder.filter.setBackgroundResource(R.drawable.shape_im_menu);
            holder.filter.setTextColor(mContext.getResources().getColor(R.color.c_696969));
        }
        holder.filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // This is the position captured when the row was bound, not one looked up at
                    // tap time.
                    mListener.onFilterClick(position, scope.getId());
                }
            }
        });
    }

    @Override
    public ProductFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductFilterHolder holder = new ProductFilterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_im_product_filter, parent, false));
        return holder;
    }

    class ProductFilterHolder extends RecyclerView.ViewHolder {

        TextView filter;

        public ProductFilterHolder(View itemView) {
            super(itemView);
            filter = (TextView) itemView.findViewById(R.id.im_menu);
        }
    }
}
