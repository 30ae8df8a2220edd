package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DateTimeUtils;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.master.chat.util.UnreadUtil;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.tag.response.QueryMyTagResponseModel.Tag;
import com.calterio.ui.sdk.emoji.EmojiTool;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.usericon.UserIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expandable list of tags: each group is a Tag, and each child is a User from that tag's list,
 * rendered with the conversation-list row layout.
 */
public class IMTagManagerAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    protected LayoutInflater mInflater;
    private List<Tag> mTagList;
    private OnMoreMenuClickListener mListener;
    private ClickTriggerModel trigger;
    private OnRemoveTagListener onRemoveTagListener;

    public IMTagManagerAdapter(ClickTriggerModel trigger, Context context, OnMoreMenuClickListener listener, OnRemoveTagListener onRemoveTagListener) {
        mContext = context;
        mTagList = new ArrayList<>();
        mListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.trigger = trigger;
        this.onRemoveTagListener = onRemoveTagListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mTagList != null) return mTagList.get(groupPosition).getList().get(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mTagList.get(groupPosition).getList().get(childPosition).getUid();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_conversation_list, null);
            holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.sms_layout);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.menu_more_layout);
            holder.mCUserName = (TextView) convertView.findViewById(R.id.conversation_cuser_name);
            holder.mFocusText = (TextView) convertView.findViewById(R.id.focus);
            holder.mBUserName = (TextView) convertView.findViewById(R.id.conversation_buser_name);
            holder.mUserIcon = (UserIcon) convertView.findViewById(R.id.conversation_user_icon);
            holder.mUnread = (TextView) convertView.findViewById(R.id.conversation_unread_num);
            holder.mRemarks = (TextView) convertView.findViewById(R.id.conversation_user_remarks);
            holder.mTime = (TextView) convertView.findViewById(R.id.msg_time);
            holder.mOnLine = (ImageView) convertView.findViewById(R.id.online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = mTagList.get(groupPosition).getList().get(childPosition);
        if (user != null) {
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user is looked up again at click time by position, not taken from the
                    // captured user. After a refresh the row opens whatever user now sits at that
                    // position.
                    User userItem = mTagList.get(groupPosition).getList().get(childPosition);
                    if (userItem != null) {
                        // A url containing "isb" clears the B-side unread count, and any other url
                        // clears the C-side count. The local count is then zeroed and the list
                        // redrawn before jumping.
                        if (userItem.getUrl().indexOf("isb") != -1) {
                            UnreadUtil.INSTANCE.clearBUnread(userItem.getUser_info().getId(), userItem.getUnread_num());
                        } else {
                            UnreadUtil.INSTANCE.clearCUnread(userItem.getUser_info().getId(), userItem.getUnread_num());
                        }
                        userItem.setUnread_num(0);
                        notifyDataSetChanged();
                        // The trigger is cloned so each jump carries its own copy rather than the
                        // adapter's shared instance.
                        UrlJump.parseUrl(mContext, userItem.getUrl(), trigger.clone());
                    }
                }
            });
            // Only a top value of exactly "2" gives the row the grey background. Both branches set
            // a color, so a recycled row never keeps the previous row's background.
            if (!TextUtils.isEmpty(user.getConfig().getTop()) && user.getConfig().getTop().equals("2")) {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
                holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
            } else {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
                holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
            }

            if (!TextUtils.isEmpty(user.getStatus_key())) {
                holder.mFocusText.setVisibility(View.VISIBLE);
                // A status_key other than these two shows the badge but keeps whatever background
                // the recycled view last had.
                if (user.getStatus_key().equals("已关注")) {
                    holder.mFocusText.setBackgroundResource(R.drawable.ic_focused);
                } else if (user.getStatus_key().equals("已解决")) {
                    holder.mFocusText.setBackgroundResource(R.drawable.ic_resolved);
                }
            } else {
                holder.mFocusText.setVisibility(View.GONE);
            }
            // With no user_info, the name, icon and online views keep the values from the recycled
            // row.
            if (user.getUser_info() != null) {
                if (!TextUtils.isEmpty(user.getUser_info().getName())) {
                    if (!TextUtils.isEmpty(user.getStatus_info().getStatus_context())) {
                        holder.mCUserName.setText(user.getUser_info().getName() + user.getStatus_info().getStatus_context());
                    } else {
                        holder.mCUserName.setText(user.getUser_info().getName());
                    }
                } else {
                    // A missing name falls back to a fixed placeholder string.
                    holder.mCUserName.setText("游客");
                }
                holder.mUserIcon.setUserIconUrl(user.getUser_info().getImage_url());
                // Both branches keep the icon in color. Only the online dot reflects status, and
                // it is hidden when status is 0.
                if (user.getUser_info().getStatus() == 0) { //用户状态，0没在线
                    holder.mUserIcon.change2GrayImage(false);
                    holder.mOnLine.setVisibility(View.GONE);
                } else {
                    holder.mUserIcon.change2GrayImage(false);
                    holder.mOnLine.setVisibility(View.VISIBLE);
                }
            }
            if (user.getUnread_num() == 0) {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift when the count drops to zero.
                holder.mUnread.setVisibility(View.INVISIBLE);
            } else {
                holder.mUnread.setVisibility(View.VISIBLE);
                holder.mUnread.setText(String.valueOf(user.getUnread_num()));
            }
            if (user.getLast_msg_time() > 0) {
                holder.mTime.setText(DateTimeUtils.getDateOrTime(user.getLast_msg_time()));
            } else {
                holder.mTime.setText("");
            }
            String remarks = user.getStatus_text();


            //处理标签中含有emoji表情
            if (!TextUtils.isEmpty(remarks)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(remarks);

                // The lookbehind matches the text after "(" up to the next ")", excluding both
                // brackets. For "a(#smile)b" the group is "#smile", at start 2 and end 8.
                String regex = "(?<=\\()[^\\)]+";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(remarks);
                while (matcher.find()) {
                    String emojiStr;
                    // A leading "#" is dropped before the emoji lookup, so "(#smile)" and
                    // "(smile)" resolve to the same icon.
                    if (matcher.group().startsWith("#")) {
                        emojiStr = matcher.group().substring(1);
                    } else {
                        emojiStr = matcher.group();
                    }
                    if (!TextUtils.isEmpty(emojiStr) && EmojiTool.getInstance().isEmojiIcon(emojiStr)) {
                        String s = EmojiTool.getInstance().getEmojiIconByName(emojiStr);
                        int id = mContext.getResources().getIdentifier(s, "drawable", mContext.getPackageName());
                        BitmapDrawable drawable = FaceUtils.getFacebitmapDrawable(mContext, id);
                        // The start is widened by one and the end by one so the image span also
                        // covers the surrounding brackets. In the example above the span covers
                        // indices 1 to 9, which is the whole "(#smile)".
                        builder.setSpan(new ImageSpan(drawable, "" + id, ImageSpan.ALIGN_BASELINE), matcher.start() - 1, matcher.end() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                holder.mRemarks.setText(builder);
            }

            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports positions, not ids, even though the parameters are named groupId
                        // and childId.
                        mListener.onMoreClick(groupPosition, childPosition);
                    }
                }
            });
        }
        return convertView;
    }

    public void refreshData(List<Tag> list) {
        // Locks on the list object itself, so this only coordinates with other code that locks the
        // same list instance. setmTagList replaces that instance.
        synchronized (mTagList) {
            // A null or empty list is ignored, so the previous groups stay on screen instead of
            // being cleared.
            if (list != null && list.size() > 0) {
                mTagList.clear();
                mTagList.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mTagList != null) {
            return mTagList.get(groupPosition).getList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mTagList != null) {
            return mTagList.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (mTagList != null) {
            return mTagList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mTagList.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_tag_manager_parent, null);
            holder.arrowImg = (ImageView) convertView.findViewById(R.id.arrow);
            holder.parentLayput = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupOperateText = (TextView) convertView.findViewById(R.id.group_operate);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (mTagList != null) {
            final Tag tag = mTagList.get(groupPosition);
            if (tag != null) {
                if (isExpanded) {
                    holder.arrowImg.setImageResource(R.drawable.im_tag_arrow_reverse);
                } else {
                    holder.arrowImg.setImageResource(R.drawable.ic_group_arrow);
                }
                holder.groupNameText.setText(tag.getName() + " (" + tag.getNum() + ")");
                // The listener is rebound on every call so a recycled group view removes the tag
                // it currently shows.
                holder.groupOperateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRemoveTagListener != null) {
                            onRemoveTagListener.onRemoveTag(tag);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are reported but declared unstable, because child ids come from user uids and can
        // repeat across groups.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<Tag> getmTagList() {
        return mTagList;
    }

    public void setmTagList(List<Tag> mTagList) {
        this.mTagList = mTagList;
    }

    public interface OnMoreMenuClickListener {
        public void onMoreClick(int groupId, int childId);
    }

    public interface OnRemoveTagListener {
        public void onRemoveTag(Tag tag);
    }

    class GroupViewHolder {
        public RelativeLayout parentLayput;
        public ImageView arrowImg;
        public TextView groupNameText;
        public TextView groupOperateText;
    }

    class ViewHolder {
        TextView mCUserName;
        TextView mFocusText;
        TextView mBUserName;
        UserIcon mUserIcon;
        TextView mUnread;
        TextView mRemarks;
        TextView mTime;
        ImageView mOnLine;
        LinearLayout moreLayout;
        RelativeLayout mLayout;
    }
}
