/*
 * Lists robot suggestion DataModel entries held in the base adapter's mList and shows each entry's
 * title. A click on a row's layout is passed to the OnSuggestClickListener with that row's model.
 * The parentIndex given at construction is set as the tag on every row's layout.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.im.master.chat.model.message.DataModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.listener.OnSuggestClickListener;
import com.calterio.ui.sdk.base.MfwBaseAdapter;

public class RobotSuggestAdapter  extends MfwBaseAdapter<DataModel> {

    private OnSuggestClickListener mSuggestClickListener;
    /**
     * Set as the tag on suggest_layout only when a row is first inflated; every row from this
     * adapter carries the same value.
     */
    private int mParentIndex;

    public RobotSuggestAdapter(Context context, int parentIndex, OnSuggestClickListener listener) {
        super(context);
        this.mParentIndex = parentIndex;
        this.mSuggestClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.im_msg_robot_suggest, null);
            holder.suggestText = (TextView) view.findViewById(R.id.robot_content);
            holder.layout = (LinearLayout) view.findViewById(R.id.suggest_layout);
            holder.layout.setTag(mParentIndex);
            view.setTag(holder);
        }
        // Reads the holder back from the tag for both new and recycled rows.
        holder = (ViewHolder) view.getTag();
        final DataModel model = mList.get(position);
        // A null entry returns the row without setting its text or click listener.
        if(model==null)return view;
        holder.suggestText.setText(model.getTitle());
        // A fresh listener is attached on every bind and captures this position's model, so a
        // recycled row reports its current entry. Clicks do nothing if no listener was supplied.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSuggestClickListener != null) {
                    mSuggestClickListener.onSuggestClick(model);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        public TextView suggestText;
        public LinearLayout layout;
    }
}
