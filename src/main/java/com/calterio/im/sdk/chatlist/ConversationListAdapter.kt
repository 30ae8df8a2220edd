package com.calterio.im.sdk.chatlist

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calterio.base.sdk.utils.DateTimeUtils
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.sdk.R
import com.calterio.im.sdk.view.mark.MarkView
import com.calterio.ui.sdk.base.MfwBaseAdapter
import com.calterio.ui.sdk.usericon.UserIcon

class ConversationListAdapter(private val context: Context, private val mListener: ConversationListAdapter.OnMoreMenuClickListener?, private val mType: Int) : MfwBaseAdapter<User>(context) {

    /**
     * When true, rows with is_timeout equal to 1 get the highlight colour instead of the pinned
     * background.
     */
    var showTimeOut: Boolean = false

    //置顶背景颜色处理
    private fun setTopping(holder: ConversationListAdapter.ViewHolder, user: User) {
        // "2" marks a pinned row; every other value gets the white background, so a reused view is
        // reset.
        if ("2" == user.config.top) {
            holder.mLayout?.setBackgroundColor(mContext.resources.getColor(R.color.c_f1f0f0))
            holder.mUserIcon?.setBackgroundColor(mContext.resources.getColor(R.color.c_f1f0f0))
        } else {
            holder.mLayout?.setBackgroundColor(mContext.resources.getColor(R.color.c_ffffff))
            holder.mUserIcon?.setBackgroundColor(mContext.resources.getColor(R.color.c_ffffff))
        }
    }

    inner class ViewHolder {
        var mLayout: RelativeLayout? = null
        var mCUserName: TextView? = null
        var mBUserName: TextView? = null
        var mTime: TextView? = null
        var mOnLine: ImageView? = null
        var mRemarks: TextView? = null
        var mUnread: TextView? = null
        var mUserIcon: UserIcon? = null
        var markView: MarkView? = null
        var mVip: ImageView? = null
        var mFocusText: TextView? = null
        var moreLayout: LinearLayout? = null
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        var holder: ConversationListAdapter.ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            // Inflated with a null parent, so layout params from the root of the item layout are
            // not applied.
            view = mInflater.inflate(R.layout.item_im_conversation_list, null)
            holder.mLayout = view.findViewById(R.id.sms_layout)
            holder.moreLayout = view.findViewById(R.id.menu_more_layout)
            holder.mCUserName = view.findViewById(R.id.conversation_cuser_name)
            holder.mFocusText = view.findViewById(R.id.focus)
            holder.mBUserName = view.findViewById(R.id.conversation_buser_name)
            holder.mUserIcon = view.findViewById(R.id.conversation_user_icon)
            holder.mUnread = view.findViewById(R.id.conversation_unread_num)
            holder.mRemarks = view.findViewById(R.id.conversation_user_remarks)
            holder.mTime = view.findViewById(R.id.msg_time)
            holder.mOnLine = view.findViewById(R.id.online)
            holder.mVip = view.findViewById(R.id.sms_user_icon_official)
            holder.markView = view.findViewById(R.id.mark_view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val user = mList[position]
        if (user != null) {
            if (showTimeOut && user!!.user_info.`is_timeout` == 1) {
                holder.mLayout?.setBackgroundColor(parent.context.resources.getColor(R.color.c_fff8d4))
            } else {
                setTopping(holder, user)
            }

            // Badge images exist for two status_key texts only; any other non-empty text shows the
            // view with whatever background it had before.
            if (!TextUtils.isEmpty(user.status_key)) {
                holder.mFocusText?.visibility = View.VISIBLE
                if (user.status_key == "已关注") {
                    holder.mFocusText?.setBackgroundResource(R.drawable.ic_focused)
                } else if (user.status_key == "已解决") {
                    holder.mFocusText?.setBackgroundResource(R.drawable.ic_resolved)
                }
            } else {
                holder.mFocusText?.visibility = View.GONE
            }

            //用户信息
            if (user.user_info != null) {
                if (!TextUtils.isEmpty(user.user_info.name)) {
                    if (!TextUtils.isEmpty(user.status_info?.status_context)) {
                        // The status text is appended straight after the name with no separator.
                        holder.mCUserName?.text = user.user_info.name!! + user.status_info?.status_context
                    } else {
                        holder.mCUserName?.text = user.user_info.name
                    }
                } else {
                    // With an empty name the row shows a fixed guest label.
                    holder.mCUserName?.text = "游客"
                }

                holder.mUserIcon?.setUserIconUrl(user.user_info.image_url)
                // status 0 greys the avatar and hides the online dot.
                if (user.user_info.status == 0) {
                    holder.mUserIcon?.change2GrayImage(true)
                    holder.mOnLine?.visibility = View.GONE
                } else {
                    holder.mUserIcon?.change2GrayImage(false)
                    holder.mOnLine?.visibility = View.VISIBLE
                }
            }

            //未读数
            if (user.unread_num == 0) {
                // INVISIBLE rather than GONE, so the row layout keeps its width when there are no
                // unread messages.
                holder.mUnread?.visibility = View.INVISIBLE
            } else {
                holder.mUnread?.visibility = View.VISIBLE
                holder.mUnread?.text = user.unread_num.toString()
            }
            //时间
            if (user.last_msg_time > 0) {
                holder.mTime?.text = DateTimeUtils.getDateOrTime(user.last_msg_time)
            } else {
                holder.mTime?.text = ""
            }
            //备注
            val remark = user.status_text
            // An empty remark leaves the text already set, so a reused view can show the remark of
            // a different user.
            if (!TextUtils.isEmpty(remark)) {
                holder.mRemarks?.text = remark
            }
            // The listener is set again on every bind, so a reused view reports its current
            // position.
            holder.moreLayout?.setOnClickListener {
                mListener?.onMoreClick(position)
            }
            // Type 7 rows have no more menu.
            if (mType == 7) {
                holder.moreLayout?.visibility = View.GONE
            } else {
                holder.moreLayout?.visibility = View.VISIBLE
            }
            // The official badge takes precedence over the vip badge when both flags are 1.
            if (user.user_info != null && user.user_info.`is_fromuser_official` == 1) {
                holder.mVip?.visibility = View.VISIBLE
                holder.mVip?.setImageResource(R.drawable.ic_yellow_vip)
            } else if (user.user_info != null && user.user_info.`is_fromuser_vip` == 1) {
                holder.mVip?.visibility = View.VISIBLE
                holder.mVip?.setImageResource(R.drawable.ic_blue_vip)
            } else {
                holder.mVip?.visibility = View.GONE
            }

            holder.markView?.setMarks(user.colormarks)

        }
        return view
    }

    interface OnMoreMenuClickListener {
        fun onMoreClick(position: Int)
    }

}
