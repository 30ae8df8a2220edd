/*
 * Backs an expandable list in which each group row is a GroupResponseModel.Group and its children
 * are the members in that group's B_list. Group rows show a name, a status and an expand arrow.
 * Member rows show an avatar, a name, a service state, a device icon, the current connection count
 * and an unread badge. refreshData replaces the whole group list and redraws, and member taps go
 * to the listener given at construction together with the group's id.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.web.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class IMGroupMemberAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<GroupResponseModel.Group> mGroupList;
    private OnMemberItemCLickListener onMemberCLickListener;
    protected LayoutInflater mInflater;

    public IMGroupMemberAdapter(Context context, OnMemberItemCLickListener memberCLickListener) {
        mContext = context;
        // Created empty here and never reassigned, so the null checks below always take the
        // non-null branch; refreshData fills it.
        mGroupList = new ArrayList<>();
        this.onMemberCLickListener = memberCLickListener;
        // The inflater is fetched once from the context's system service and reused for both row
        // types.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mGroupList != null) {
            return mGroupList.get(groupPosition).getB_list().get(childPosition);
        } else {
            return null;
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the member's user uid; because hasStableIds returns false, the list
        // does not treat these ids as stable across refreshes.
        return mGroupList.get(groupPosition).getB_list().get(childPosition).getB_user().getUid();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MemberViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new MemberViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_group_member, null);
            childViewHolder.layout = convertView.findViewById(R.id.member_layout);
            childViewHolder.avatarImg = convertView.findViewById(R.id.avatar);
            childViewHolder.memberNameText = convertView.findViewById(R.id.member_name);
            childViewHolder.serviceStatusText = convertView.findViewById(R.id.service_status);
            childViewHolder.memberStatusImg = convertView.findViewById(R.id.device_type);
            childViewHolder.connectCountText = convertView.findViewById(R.id.connect_count);
            childViewHolder.unreadText = convertView.findViewById(R.id.unread_num);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (MemberViewHolder) convertView.getTag();
        }
        if (mGroupList != null) {
            final GroupResponseModel.BList member = mGroupList.get(groupPosition).getB_list().get(childPosition);
            if (member != null) {
                childViewHolder.avatarImg.setImageUrl(member.getB_user().getUser_avatar());
                childViewHolder.memberNameText.setText(member.getB_user().getUser_name());

                // is_stop_service == 1 marks a member who has stopped taking new people. The label
                // and the background follow the same test, and any other value counts as in
                // service.
                String statusStr = member.is_stop_service() == 1 ? "停止进人" : "进人中";
                childViewHolder.serviceStatusText.setText(statusStr);
                if (member.is_stop_service() == 1) {
                    childViewHolder.serviceStatusText.setBackgroundResource(R.drawable.im_service_stop);
                } else {
                    childViewHolder.serviceStatusText.setBackgroundResource(R.drawable.im_service_on);
                }

                // 0 hides the device icon, 1 shows the PC icon and 2 the phone icon; any other
                // value leaves the icon as the recycled row had it.
                if (member.getOnline_status() == 0) {
                    childViewHolder.memberStatusImg.setVisibility(View.GONE);
                } else if (member.getOnline_status() == 1) {
                    childViewHolder.memberStatusImg.setVisibility(View.VISIBLE);
                    childViewHolder.memberStatusImg.setImageResource(R.drawable.ic_pc);
                } else if (member.getOnline_status() == 2) {
                    childViewHolder.memberStatusImg.setVisibility(View.VISIBLE);
                    childViewHolder.memberStatusImg.setImageResource(R.drawable.ic_phone);
                }

                // Html.fromHtml renders the count inside a font tag after a fixed label; for
                // example, a count of 5 becomes the label followed by 5 in #ff9d00.
                String countStr = "当前服务人数 " + "<font color=\"#ff9d00\">" + member.getConnect_count() + "</font>";
                childViewHolder.connectCountText.setText(Html.fromHtml(countStr));

                // The badge shows the unread number only when it is above zero; zero or a negative
                // value hides it.
                if (member.getUnread() > 0) {
                    childViewHolder.unreadText.setVisibility(View.VISIBLE);
                    childViewHolder.unreadText.setText(String.valueOf(member.getUnread()));
                } else {
                    childViewHolder.unreadText.setVisibility(View.GONE);
                }

                // The group id is read from mGroupList at tap time, not at bind time, so after a
                // refresh it comes from whichever group is now at that position.
                childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onMemberCLickListener != null) {
                            onMemberCLickListener.onMemberItemClick(member, mGroupList.get(groupPosition).getGroup_id());
                        }
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupList != null ? mGroupList.get(groupPosition).getB_list().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList != null ? mGroupList.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return mGroupList != null ? mGroupList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come straight from group_id.
        return mGroupList.get(groupPosition).getGroup_id();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_group, null);
            groupViewHolder.arrowImg = convertView.findViewById(R.id.arrow);
            groupViewHolder.groupNameText = convertView.findViewById(R.id.group_name);
            groupViewHolder.groupStatusText = convertView.findViewById(R.id.group_status);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (mGroupList != null) {
            GroupResponseModel.Group group = mGroupList.get(groupPosition);
            if (group != null) {
                groupViewHolder.groupNameText.setText(group.getGroup_name());
                groupViewHolder.groupStatusText.setText(group.getGroup_status());
                // The arrow image follows the expanded state the list passes in, so it flips on
                // each redraw after expanding or collapsing.
                if (isExpanded) {
                    groupViewHolder.arrowImg.setImageResource(R.drawable.im_tag_arrow_reverse);
                } else {
                    groupViewHolder.arrowImg.setImageResource(R.drawable.ic_group_arrow);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void refreshData(List<GroupResponseModel.Group> dataList) {
        // Locks on the backing list while swapping its contents; a null argument keeps the current
        // data and skips the redraw.
        synchronized (mGroupList) {
            if (dataList != null) {
                mGroupList.clear();
                mGroupList.addAll(dataList);
                notifyDataSetChanged();
            }
        }
    }

    class GroupViewHolder {
        public ImageView arrowImg;
        public TextView groupNameText;
        public TextView groupStatusText;
    }

    class MemberViewHolder {
        public RelativeLayout layout;
        public WebImageView avatarImg;
        public TextView memberNameText;
        public TextView serviceStatusText;
        public ImageView memberStatusImg;
        public TextView connectCountText;
        public TextView unreadText;
    }

    public interface OnMemberItemCLickListener {
        /**
         * Receives the tapped member and the id of the group it belongs to.
         */
        void onMemberItemClick(GroupResponseModel.BList member, int groupId);
    }
}
