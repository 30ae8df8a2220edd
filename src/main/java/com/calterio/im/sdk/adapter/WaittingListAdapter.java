package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DateTimeUtils;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.R;
import com.calterio.ui.sdk.base.MfwBaseAdapter;
import com.calterio.ui.sdk.emoji.EmojiTool;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.usericon.UserIcon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter for users waiting to be claimed, with pin highlight, status badge, online mark,
 * unread count, time and a remark that can show emoji images.
 */
public class WaittingListAdapter extends MfwBaseAdapter<User> {


    public interface OnClaimClickListener {
        void onClaimClick(int position);
    }
    private OnClaimClickListener mListener;
    private Context mContext;

    public WaittingListAdapter(Context context, OnClaimClickListener onClaimClickListener) {
        super(context);
        mContext = context;
        mListener = onClaimClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_waitting_list, null);
            holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.sms_layout);
            holder.mClaimBtn = (Button) convertView.findViewById(R.id.claim_btn);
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
        User user = mList.get(position);
        if (user != null) {

            // Top value "2" marks a pinned row with a grey background; every other value resets to
            // white so recycled rows do not keep the grey.
            if (!TextUtils.isEmpty(user.getConfig().getTop()) && user.getConfig().getTop().equals("2")) {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
                holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f0f0));
            } else {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
                holder.mUserIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffff));
            }

            // Only these two status keys choose a badge image; any other non-empty key shows the
            // badge with whatever background it already had.
            if (!TextUtils.isEmpty(user.getStatus_key())) {
                holder.mFocusText.setVisibility(View.VISIBLE);
                if (user.getStatus_key().equals("已关注")) {
                    holder.mFocusText.setBackgroundResource(R.drawable.ic_focused);
                }else if (user.getStatus_key().equals("已解决")) {
                    holder.mFocusText.setBackgroundResource(R.drawable.ic_resolved);
                }
            } else {
                holder.mFocusText.setVisibility(View.GONE);
            }

            if (user.getUser_info() != null) {
                if (!TextUtils.isEmpty(user.getUser_info().getName())) {
                    // Status info is read whenever the user info has a name, so it must not be
                    // null then. Users with no name are shown as "游客".
                    if (!TextUtils.isEmpty(user.getStatus_info().getStatus_context())) {
                        holder.mCUserName.setText(user.getUser_info().getName() + user.getStatus_info().getStatus_context());
                    } else {
                        holder.mCUserName.setText(user.getUser_info().getName());
                    }
                } else {
                    holder.mCUserName.setText("游客");
                }

                holder.mUserIcon.setUserIconUrl(user.getUser_info().getImage_url());


                // Both branches pass false, so the icon is never greyed here; only the online mark
                // depends on status 0.
                if (user.getUser_info().getStatus() == 0) {
                    holder.mUserIcon.change2GrayImage(false);
                    holder.mOnLine.setVisibility(View.GONE);
                } else {
                    holder.mUserIcon.change2GrayImage(false);
                    holder.mOnLine.setVisibility(View.VISIBLE);
                }
            }
            // INVISIBLE rather than GONE keeps the space of the unread count so the row layout
            // does not shift.
            if (user.getUnread_num() == 0) {
                holder.mUnread.setVisibility(View.INVISIBLE);
            } else {
                holder.mUnread.setVisibility(View.VISIBLE);
                holder.mUnread.setText(String.valueOf(user.getUnread_num()));
            }
            // A time of 0 or less shows nothing instead of a formatted date.
            if (user.getLast_msg_time() > 0) {
                holder.mTime.setText(DateTimeUtils.getDateOrTime(user.getLast_msg_time()));
            } else {
                holder.mTime.setText("");
            }
            String statusText = user.getStatus_text();
            // With empty status text the remark is not reset, so a recycled row keeps the previous
            // user's remark.
            if (!TextUtils.isEmpty(statusText)) {

                SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(statusText);

                // The lookbehind matches the text after each '(' up to the next ')', without the
                // brackets; a leading '#' is removed before the emoji lookup, so "(#smile)" and
                // "(smile)" look up the same name.
                Matcher m = Pattern.compile("(?<=\\()[^\\)]+").matcher(statusText);
                String json;
                while (m.find()) {
                    if (m.group().startsWith("#")) {
                        json = m.group().substring(1);
                    } else {
                        json = m.group();
                    }
                    if (!TextUtils.isEmpty(json) && EmojiTool.getInstance().isEmojiIcon(json)) {
                        String emojiIconPropt = EmojiTool.getInstance().getEmojiIconByName(json);
                        int resId = mContext.getResources()
                                .getIdentifier(emojiIconPropt, "drawable", mContext.getPackageName());

                        BitmapDrawable facebitmapDrawable = FaceUtils.getFacebitmapDrawable(mContext, resId);
                        ImageSpan span = new ImageSpan(facebitmapDrawable, "" + resId,
                                ImageSpan.ALIGN_BASELINE);
                        // Widening the match by one on each side lets the image cover the brackets
                        // too: in "hi(smile)" the match is 3..8 and the span is 2..9.
                        int startFlag = m.start() - 1;
                        int endFlag = m.end() + 1;

                        // The span is skipped if the widened range runs outside the text, e.g. a
                        // '(' with no closing ')'.
                        if (startFlag >= 0 && endFlag <= spanStringBuilder.length()) {
                            spanStringBuilder.setSpan(span, startFlag, endFlag,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }


                holder.mRemarks.setText(spanStringBuilder);
            }

            // The position is captured when the row is bound and is passed to the listener on
            // click.
            holder.mClaimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClaimClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mLayout;
        UserIcon mUserIcon;
        TextView mBUserName;
        TextView mCUserName;
        TextView mRemarks;
        TextView mFocusText;
        TextView mUnread;
        TextView mTime;
        ImageView mOnLine;
        Button mClaimBtn;
    }
}
