package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DateTimeUtils;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chatlist.ConversationListAdapter;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.ui.sdk.imageview.RoundHeaderView;

import java.util.List;

/**
 * Lists only User rows with the same layout and binding as SearchGuestAdapter's user rows, without
 * separators or "more" rows.
 */
public class SearchGuestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<User> items;
    private Context mContext;
    private ConversationListAdapter.OnMoreMenuClickListener mListener;
    private ClickTriggerModel trigger;

    public SearchGuestListAdapter(Context context, List<User> items, ConversationListAdapter.OnMoreMenuClickListener listener, ClickTriggerModel trigger) {
        this.mContext = context;
        // The caller's list is kept, not copied; clearData empties that same list.
        this.items = items;
        this.mListener = listener;
        this.trigger = trigger;
    }

    public void clearData() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public List<User> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a user row, so the cast always matches the holder built in
        // onCreateViewHolder.
        setItemView((ItemViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view = layoutInflater.inflate(R.layout.item_im_search_guest_list, parent, false);
        viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    public void setItemView(ItemViewHolder holder, final int position) {
        final User model = items.get(position);
        if (model == null) {
            return;
        }


        // Top value "2" gives the row and avatar a grey background; every other value resets to
        // white, which a recycled row needs.
        if (!TextUtils.isEmpty(model.getConfig().getTop()) && model.getConfig().getTop().equals("2")) {
            holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
            holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
        } else {
            holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
            holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
        }

        // A status key other than the two known ones shows the label with whatever background it
        // had before.
        if (!TextUtils.isEmpty(model.getStatus_key())) {
            holder.mFocusText.setVisibility(View.VISIBLE);
            if (model.getStatus_key().equals("已关注")) {
                holder.mFocusText.setBackgroundResource(R.drawable.ic_focused);
            } else if (model.getStatus_key().equals("已解决")) {
                holder.mFocusText.setBackgroundResource(R.drawable.ic_resolved);
            }
        } else {
            holder.mFocusText.setVisibility(View.GONE);
        }

        if (model.getUser_info() != null) {
            if (!TextUtils.isEmpty(model.getUser_info().getName())) {
                // Status context is appended straight after the name with no separator.
                if (!TextUtils.isEmpty(model.getStatus_info().getStatus_context())) {
                    holder.mCUserName.setText(model.getUser_info().getName() + model.getStatus_info().getStatus_context());
                } else {
                    holder.mCUserName.setText(model.getUser_info().getName());
                }

            } else {
                holder.mCUserName.setText("游客");
            }
            holder.mUserIcon.setImageUrl(model.getUser_info().getImage_url());
            // Both branches pass false, so the avatar is never greyed; only the online marker
            // depends on status 0.
            if (model.getUser_info().getStatus() == 0) {
                holder.mUserIcon.change2GrayImage(false);
                holder.mOnLine.setVisibility(View.GONE);
            } else {
                holder.mUserIcon.change2GrayImage(false);
                holder.mOnLine.setVisibility(View.VISIBLE);
            }
        }
        if (model.getUnread_num() == 0) {
            holder.mUnread.setVisibility(View.INVISIBLE);
        } else {
            holder.mUnread.setVisibility(View.VISIBLE);
            holder.mUnread.setText(String.valueOf(model.getUnread_num()));
        }

        // A time of 0 or less clears the field so a recycled row shows no old time.
        if (model.getLast_msg_time() > 0) {
            holder.mTime.setText(DateTimeUtils.getDateOrTime(model.getLast_msg_time()));
        } else {
            holder.mTime.setText("");
        }

        String status_text = model.getStatus_text();
        // Empty status text leaves the remarks from the row this view showed before.
        if (!TextUtils.isEmpty(status_text)) {
            holder.mRemarks.setText(Html.fromHtml(status_text));

        }

        // The click reports the position at bind time; if rows are removed without a rebind, the
        // reported index can differ from the item shown.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMoreClick(position);
                }
            }
        });

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlJump.parseUrl(mContext, model.getUrl(), trigger.clone());

            }
        });


    }

    /**
     * Replaces the list without notifying; the caller must call a notify method after this.
     */
    public void setItems(List<User> items) {
        this.items = items;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mLayout;
        LinearLayout moreLayout;
        TextView mCUserName;
        TextView mFocusText;
        TextView mBUserName;
        RoundHeaderView mUserIcon;
        TextView mUnread;
        TextView mRemarks;
        TextView mTime;
        ImageView mOnLine;

        public ItemViewHolder(View view) {
            super(view);
            mLayout = (RelativeLayout) view.findViewById(R.id.sms_layout);
            moreLayout = (LinearLayout) view.findViewById(R.id.menu_more_layout);
            mCUserName = (TextView) view.findViewById(R.id.conversation_cuser_name);
            mFocusText = (TextView) view.findViewById(R.id.focus);
            mBUserName = (TextView) view.findViewById(R.id.conversation_buser_name);
            mUserIcon = (RoundHeaderView) view.findViewById(R.id.conversation_user_icon);
            mUnread = (TextView) view.findViewById(R.id.conversation_unread_num);
            mRemarks = (TextView) view.findViewById(R.id.conversation_user_remarks);
            mTime = (TextView) view.findViewById(R.id.msg_time);
            mOnLine = (ImageView) view.findViewById(R.id.online);

        }
    }


    public interface OnBottomClickListener {
        void onBottomClick(String moreType);
    }

}
