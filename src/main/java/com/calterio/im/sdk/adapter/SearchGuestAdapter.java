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
import com.calterio.im.sdk.search.response.SearchGuestResponseModel;
import com.calterio.ui.sdk.imageview.RoundHeaderView;

import java.util.List;

/**
 * Search results in one flat list of mixed objects; the row type comes from the runtime class of
 * each entry: Separator, User, MoreInfo or BottomSep.
 */
public class SearchGuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_SEP = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_MORE = 2;
    private final int TYPE_BOTTOM = 3;
    private List<Object> items;
    private Context mContext;
    private ConversationListAdapter.OnMoreMenuClickListener mListener;
    private OnBottomClickListener onBottomClickListener;
    private ClickTriggerModel trigger;

    public SearchGuestAdapter(Context context, List<Object> items, ConversationListAdapter.OnMoreMenuClickListener listener, OnBottomClickListener bottomClickListener, ClickTriggerModel trigger) {
        this.mContext = context;
        // The caller's list is kept, not copied; clearData empties that same list.
        this.items = items;
        this.mListener = listener;
        this.onBottomClickListener = bottomClickListener;
        this.trigger = trigger;
    }

    /**
     * A "more" row shows its section name and passes that name to the bottom listener when tapped.
     */
    private void setMoreView(MoreViewHolder holder, int position) {

        final SearchGuestResponseModel.MoreInfo moreInfo = (SearchGuestResponseModel.MoreInfo) items.get(position);

        holder.content.setText(moreInfo.getSepName());

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBottomClickListener != null) {
                    onBottomClickListener.onBottomClick(moreInfo.getSepName());
                }
            }
        });

    }

    /**
     * Empties the shared list in place and redraws; does nothing if no list was given.
     */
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

    @Override
    public int getItemViewType(int position) {

        // Any other class falls through to the default type 0, which is the same value as
        // TYPE_SEP, so onBindViewHolder would cast it to Separator.
        Object object = items.get(position);
        if (object instanceof SearchGuestResponseModel.Separator) {
            return TYPE_SEP;
        } else if (object instanceof User) {
            return TYPE_ITEM;
        } else if (object instanceof SearchGuestResponseModel.MoreInfo) {
            return TYPE_MORE;
        } else if(object instanceof SearchGuestResponseModel.BottomSep){
            return TYPE_BOTTOM;
        }

        return super.getItemViewType(position);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bottom rows need no binding; their layout is static.
        switch (getItemViewType(position)) {
            case TYPE_SEP:
                setSepView((SepViewHolder) holder, position);
                break;
            case TYPE_ITEM:
                setItemView((ItemViewHolder) holder, position);
                break;
            case TYPE_MORE:
                setMoreView((MoreViewHolder) holder, position);
                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_SEP:
                view = layoutInflater.inflate(R.layout.item_im_search_guest_sep, parent, false);
                viewHolder = new SepViewHolder(view);
                break;
            case TYPE_ITEM:
                view = layoutInflater.inflate(R.layout.item_im_search_guest_list, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            case TYPE_MORE:
                view = layoutInflater.inflate(R.layout.item_im_search_guest_more, parent, false);
                viewHolder = new MoreViewHolder(view);
                break;
            case TYPE_BOTTOM:
                view = layoutInflater.inflate(R.layout.item_im_search_guest_bottom, parent, false);
                viewHolder = new BottomViewHolder(view);
                break;
            default:
                break;
        }

        // An unknown view type returns null.
        return viewHolder;
    }

    public void setItemView(ItemViewHolder holder, final int position) {
        final User model = (User) items.get(position);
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
        // Zero unread hides the count but keeps its space.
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
                // Each jump gets its own copy of the trigger.
                UrlJump.parseUrl(mContext, model.getUrl(), trigger.clone());

            }
        });


    }

    /**
     * Replaces the list without notifying; the caller must call a notify method after this.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void setSepView(SepViewHolder holder, final int position) {
        final SearchGuestResponseModel.Separator separator = (SearchGuestResponseModel.Separator) items.get(position);
        holder.title.setText(separator.getTitle());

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

    private class SepViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        SepViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.search_sep_title);
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        LinearLayout moreLayout;

        MoreViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.search_content);
            moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
        }
    }

    private class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View view) {
            super(view);
        }
    }

    public interface OnBottomClickListener {
        void onBottomClick(String moreType);
    }

}
