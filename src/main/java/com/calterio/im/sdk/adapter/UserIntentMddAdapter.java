/*
 * Shows intended destination names as clickable text rows and reuses inflated rows through a
 * ViewHolder tag. A click opens IMProductListActivity for that name with the stored trigger, then
 * reports the position and name to the optional listener. refreshData adds further names to the
 * list.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.activity.IMProductListActivity;
import com.calterio.im.sdk.fragment.IMUserInfoFragment;
import com.calterio.ui.sdk.base.MfwBaseAdapter;

import java.util.List;

public class UserIntentMddAdapter extends MfwBaseAdapter<String> {

    private Context mContext;
    private ClickTriggerModel trigger;
    private IMUserInfoFragment.OnIntentMddClickListener mListener;

    public UserIntentMddAdapter(Context context, IMUserInfoFragment.OnIntentMddClickListener listener, ClickTriggerModel trigger) {
        super(context);
        mContext = context;
        this.trigger = trigger;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its holder stored as the tag, while a recycled row reuses the
        // holder it already carries, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_user_intent_mdd, null);
            holder.mName = (TextView) convertView.findViewById(R.id.mdd_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String name = mList.get(position);
        // Only non-empty names get text and a click listener.
        if (!TextUtils.isEmpty(name)) {
            holder.mName.setText(name);
            holder.mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity launch comes before the listener call and runs even when no
                    // listener was given.
                    IMProductListActivity.launch(mContext, name, trigger);
                    if (mListener != null) {
                        mListener.onMddClick(position, name);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void refreshData(List<String> data) {
        // Appends rather than replaces, holding a lock on the shared list. A null argument leaves
        // the list unchanged and skips notifyDataSetChanged.
        synchronized (mList) {
            if (data != null) {
                mList.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        TextView mName;
    }

}
