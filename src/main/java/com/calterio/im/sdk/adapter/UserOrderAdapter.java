/*
 * Binds customer orders into list rows that show the order id, status name and colour, total price
 * and title, with two buttons per row. Both buttons hand only the row's position to an optional
 * OnSummaryOrDetailClickListener, so the caller looks up the order itself. refreshData grows the
 * list by appending.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.customerinfo.response.CustomerOrderResponseModel;
import com.calterio.ui.sdk.base.MfwBaseAdapter;

import java.util.List;

public class UserOrderAdapter extends MfwBaseAdapter<CustomerOrderResponseModel.Order> {


    /**
     * Callbacks for the two row buttons: onSummaryClick for the send-description button and
     * onDetailClick for the detail button, each given the adapter position.
     */
    public interface OnSummaryOrDetailClickListener {
        void onSummaryClick(int position);

        void onDetailClick(int position);
    }

    private OnSummaryOrDetailClickListener mListener;

    public UserOrderAdapter(Context context, OnSummaryOrDetailClickListener onSummaryOrDetailClickListener) {
        super(context);
        // Keeps the context in the inherited mContext field as well as passing it to the base
        // constructor.
        mContext = context;
        mListener = onSummaryOrDetailClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its six views are looked up once, then kept in the holder
        // stored as the view's tag for later recycling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_user_order, null);
            holder.mOrderIdText = (TextView) convertView.findViewById(R.id.order_id);
            holder.mOrderStatusText = (TextView) convertView.findViewById(R.id.order_status);
            holder.mTitleText = (TextView) convertView.findViewById(R.id.order_content);
            holder.mCountText = (TextView) convertView.findViewById(R.id.count);
            holder.mSendDescBtn = (TextView) convertView.findViewById(R.id.send_desc);
            holder.mDetailBtn = (TextView) convertView.findViewById(R.id.detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CustomerOrderResponseModel.Order order = mList.get(position);
        if (order != null) {
            holder.mOrderIdText.setText("订单编号:" + order.getOrder_id());
            holder.mOrderStatusText.setText(order.getOrder_status_name());
            // The status colour must be hex digits without a leading '#'; for example "FF6600"
            // becomes "#FF6600". Color.parseColor throws IllegalArgumentException on anything it
            // cannot parse.
            holder.mOrderStatusText.setTextColor(Color.parseColor("#" + order.getOrder_status_color()));
            // Concatenating with an empty string turns the price into text, so a numeric 99.5
            // shows as "99.5".
            holder.mCountText.setText("" + order.getTotal_price());
            holder.mTitleText.setText(order.getOrder_title());
            // Listeners are set again on every bind, so each button reports the position of the
            // order currently shown in the row.
            holder.mSendDescBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSummaryClick(position);
                    }
                }
            });
            holder.mDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDetailClick(position);
                    }
                }
            });

        }
        return convertView;
    }


    @Override
    public void refreshData(List<CustomerOrderResponseModel.Order> data) {
        // Null data changes nothing. Otherwise the new orders go after the existing ones under the
        // list lock, and the view is told to redraw.
        synchronized (mList) {
            if (data != null) {
                mList.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        TextView mOrderIdText;
        TextView mOrderStatusText;
        TextView mCountText;
        TextView mTitleText;
        TextView mSendDescBtn;
        TextView mDetailBtn;
    }
}
