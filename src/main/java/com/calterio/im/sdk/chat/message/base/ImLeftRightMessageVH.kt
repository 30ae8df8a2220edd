/*
 * Wraps a message-specific view holder in a shared chat row that shows the avatar, name, badge,
 * timestamp, retry icon, read label and report button for either a sent or a received message.
 * Construction calls initView, which finds the shared views, inflates the inner holder's layout,
 * places it beside the avatar and below the name, and then hands that view to the inner holder.
 * Each bindData stores the chat config and refreshes every shared part, running the inner holder's
 * bind between the report setup and the read status. The listener supplies the previous message's
 * timestamp and receives retry and report taps.
 */
package com.calterio.im.sdk.chat.message.base

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_BOTTOM
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.LEFT_OF
import android.widget.RelativeLayout.LayoutParams
import android.widget.RelativeLayout.RIGHT_OF
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.sdk.util.MessageTypeUtil
import com.calterio.im.sdk.R
import com.calterio.im.sdk.util.TimeUtil
import com.calterio.ui.sdk.imageview.RoundHeaderView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * isSend is fixed for the holder's life: it decides which views initView looks up and which side
 * of the avatar the body sits on.
 */
class ImLeftRightMessageVH<Model: BaseMessageItemModel>(var isSend: Boolean, contentView: View, protected var mCommonVHListener: ImLeftRightVHListener?, private val mMessageVH: BaseMessageVH<Model, ImLeftRightMessageVH<Model>>) : RecyclerView.ViewHolder(contentView), IMessageVH<Model> {
    /**
     * Logged-in user's uid, read once in initView and compared with the sender uid for the name
     * suffix and the read label.
     */
    private var mUid: String? = null
    private var mRetryIV: ImageView? = null
    private var mAvatarIV: RoundHeaderView? = null
    private var mOfficialIV: ImageView? = null
    private var mReadTV: TextView? = null
    private var mTimeTV: TextView? = null
    private var mNameTV: TextView? = null
    private var mReportIV: ImageView? = null
    /**
     * Replaced on every bindData and may be null; when it is null the badge and the read label
     * stay hidden and every config visibility check in setUIConfig is skipped.
     */
    private var mChatConfig: ChatConfigModel? = null

    init {
        initView(contentView)
    }

    private fun findViewById(resId: Int): View {
        return itemView.findViewById(resId)
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatMessageDate(millis: Long): String {
        val date = Date(millis)
        val formater = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return if (TimeUtil.isSameDayOfMillis(System.currentTimeMillis(), millis)) {
            "今天 " + SimpleDateFormat("HH:mm").format(date)
        } else formater.format(date)
    }

    /**
     * Chooses the suffix and colour in this order: is_forward 0 comes first, then a sender equal
     * to the logged-in uid, then every other sender; it is called only when position is 2.
     */
    private fun formatUserName(`model`: BaseMessageItemModel): String {
        var text: String
        val isforward = `model`.is_forward
        val u = `model`.f_user.user_name
        val fuid = `model`.f_user.uid

        if (isforward == 0) {
            text = u + "(智囊)"
            mNameTV?.setTextColor(getColor(R.color.c_ffa800))
        } else if (fuid == mUid) {
            text = u + "(用户)"
            mNameTV?.setTextColor(getColor(R.color.c_1ea6e5))
        } else {
            text = u + "(管家)"
            mNameTV?.setTextColor(getColor(R.color.c_474747))
        }
        return text
    }

    private fun getColor(res: Int): Int {
        return itemView.context.resources.getColor(res)
    }

    private fun setAvatarData(`model`: Model?, position: Int) {
        // The model must be non-null, because the !! throws otherwise.
        val userAvatar = `model`!!.f_user.user_avatar
        val userName = `model`.f_user.user_name
        val userUid = `model`.f_user.uid
        mAvatarIV?.setImageUrl(userAvatar)
        mNameTV?.setText(if (position == 2) formatUserName(model) else userName)
        if (!isSend) {
            // Only received rows show a badge; if both flags are "1", the official flag wins.
            if (null != mChatConfig && mChatConfig!!.is_fromuser_official == "1") {
                mOfficialIV?.setVisibility(View.VISIBLE)
                mOfficialIV?.setImageResource(R.drawable.ic_yellow_vip)
            } else if (null != mChatConfig && mChatConfig!!.is_fromuser_vip == "1") {
                mOfficialIV?.setVisibility(View.VISIBLE)
                mOfficialIV?.setImageResource(R.drawable.ic_blue_vip)
            } else {
                mOfficialIV?.setVisibility(View.GONE)
            }
        } else {
            mOfficialIV?.setVisibility(View.GONE)
        }
        // setUIConfig runs after this and removes the listener unless could_tap_avatar_image is
        // "1", so the listener survives only in that case.
        if (!TextUtils.isEmpty(`model`!!.f_user.uid) && mAvatarIV != null) {
            if (mChatConfig != null && !TextUtils.isEmpty(mChatConfig!!.could_tap_avatar_image)) {
                if ("1" == mChatConfig!!.could_tap_avatar_image) {
                    mAvatarIV?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }

                    })
                }
            }
        }
    }

    /**
     * For supported types that are not handle-report, and for handle-report messages with a
     * non-empty tip, this returns early and leaves mTimeTV with whatever visibility the recycled
     * row had before.
     */
    private fun setMessageTime(`model`: BaseMessageItemModel, pos: Int) {
        val isSupported = MessageTypeUtil.isSupported(`model`.type)
        val isHandleReport = MessageTypeUtil.isHandleReport(`model`.type)
        if (isSupported && (!isHandleReport || !TextUtils.isEmpty(`model`.notice.tip))) {
            return
        }
        // Timestamps are in seconds: the gap is compared with 60 and the value is multiplied by
        // 1000 for Date. For example, with the previous message at 1000 and this one at 1065, the
        // gap of 65 shows the time.
        val time = model.timestamp
        // pos is adapterPosition minus 1, so the time can only appear from pos 2 upward; when the
        // listener is null the view is left unchanged.
        if (pos - 1 > 0) {
            if (mCommonVHListener != null) {
                val prevTimeStamp = mCommonVHListener!!.getPreviousMessageTimeStamp(pos - 1)
                // show the time only when at least a minute has passed since the previous message
                if (time - prevTimeStamp >= 60) {
                    mTimeTV?.visibility = View.VISIBLE
                    mTimeTV?.text = formatMessageDate(time * 1000)
                } else {
                    mTimeTV?.visibility = View.GONE
                }
            }
        } else {
            mTimeTV?.visibility = View.GONE
        }
    }

    private fun setReportStatus(`model`: BaseMessageItemModel) {
        // The button is hidden here on every bind, and setUIConfig may show it again from
        // could_report_message.
        if (!isSend && mReportIV != null) {
            mReportIV?.setVisibility(View.GONE)
            mReportIV?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    mCommonVHListener?.onReport(`model`)
                }
            })
        }
    }

    private fun setRetryStatus(`model`: BaseMessageItemModel?, pos: Int) {
        // The model must be non-null. The retry tap reports pos, not the adapter position. The
        // read label shown here can still be hidden later by setReadStatus.
        if (`model`!!.needretry) {
            mRetryIV?.setVisibility(View.VISIBLE)
            mRetryIV?.setOnClickListener(View.OnClickListener { mCommonVHListener?.onRetry(pos) })
            if (isSend) {
                mReadTV?.visibility = View.GONE
            }
        } else {
            mRetryIV?.setVisibility(View.GONE)
            if (isSend) {
                mReadTV?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs last in bindData. A null or empty config value leaves the visibility that the earlier
     * steps set.
     */
    private fun setUIConfig() {
        if (mReportIV != null && !isSend) {
            if (!TextUtils.isEmpty(mChatConfig?.could_report_message)) {
                mReportIV?.setVisibility(if ("1" == mChatConfig?.could_report_message) View.VISIBLE else View.GONE)
            }
        }
        if (!TextUtils.isEmpty(mChatConfig?.is_hidden_avatar_image)) {
            mAvatarIV?.visibility = if ("1" == mChatConfig?.is_hidden_avatar_image) View.GONE else View.VISIBLE
        }
        if (!TextUtils.isEmpty(mChatConfig?.is_hidden_user_name)) {
            mNameTV?.visibility = if ("1" == mChatConfig?.is_hidden_user_name) View.GONE else View.VISIBLE
        }
        // Returning early keeps the avatar listener that setAvatarData attached; every other case
        // clears it.
        if (!TextUtils.isEmpty(mChatConfig?.could_tap_avatar_image)) {
            if ("1" == mChatConfig?.could_tap_avatar_image) {
                return
            }
        }
        mAvatarIV?.setOnClickListener(null)
    }

    /**
     * mChatConfig must be stored before the helpers run because they read it. setReadStatus
     * follows the inner bind, and setUIConfig overrides the report visibility and the avatar click
     * last.
     */
    override fun bindData(message: Model, position: Int, chatConfigModel: ChatConfigModel?) {
        val pos: Int = adapterPosition - 1
        mChatConfig = chatConfigModel
        setAvatarData(message, position)
        setMessageTime(message, pos)
        setRetryStatus(message, pos)
        setReportStatus(message)
        mMessageVH.bindData(message, position, mChatConfig)
        setReadStatus(message)
        setUIConfig()
    }

    /**
     * The read label is looked up only on sent rows and the report button only on received rows.
     * The casts throw if the layout lacks an id, and view must be a RelativeLayout.
     */
    override fun initView(view: View) {
        mUid = LoginCommon.getUid()
        mTimeTV = findViewById(R.id.time) as TextView
        mRetryIV = findViewById(R.id.retry) as ImageView
        mAvatarIV = findViewById(R.id.avatar) as RoundHeaderView
        mOfficialIV = findViewById(R.id.official) as ImageView
        mNameTV = findViewById(R.id.name) as TextView
        if (isSend) mReadTV = findViewById(R.id.hasread) as TextView
        if (!isSend) mReportIV = findViewById(R.id.report) as ImageView
        val inflater = LayoutInflater.from(view.context)
        // Inflated without a parent, so the placement rules are built here by hand.
        val messageView = inflater.inflate(mMessageVH.getLayoutResId(), null)
        val messageViewId = R.id.message_view
        messageView.id = messageViewId
        var paramsMessage: LayoutParams

        // a RelativeLayout message body gets a fixed width, anything else wraps its content
        if (messageView is RelativeLayout) {
            // 240 dp converted to pixels; for example, at density 2 this is 480 px wide.
            paramsMessage = LayoutParams(DPIUtil.dip2px(240f), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            paramsMessage = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        if (isSend) {
            paramsMessage.addRule(LEFT_OF, R.id.avatar)
            paramsMessage.setMargins(DPIUtil.dip2px(10f), DPIUtil.dip2px(7f), DPIUtil.dip2px(5f),
                    0)
        } else {
            paramsMessage.addRule(RIGHT_OF, R.id.avatar)
            paramsMessage.setMargins(DPIUtil.dip2px(5f), DPIUtil.dip2px(7f), DPIUtil.dip2px(10f),
                    0)
        }
        paramsMessage.addRule(BELOW, R.id.name)
        (view as RelativeLayout).addView(messageView, paramsMessage)
        // mReadTV is found only on sent rows, so this is null on received rows and the rules below
        // are skipped.
        val paramsRead = mReadTV?.getLayoutParams() as LayoutParams?
        if (isSend) {
            paramsRead?.addRule(ALIGN_BOTTOM, messageViewId)
            paramsRead?.addRule(LEFT_OF, messageViewId)
            paramsRead?.setMargins(0, 0,
                    DPIUtil.dip2px(8f), DPIUtil.dip2px(3f))
        } else {
            paramsRead?.addRule(ALIGN_BOTTOM, messageViewId)
            paramsRead?.addRule(RIGHT_OF, messageViewId)
            paramsRead?.setMargins(DPIUtil.dip2px(8f), 0,
                    0, DPIUtil.dip2px(3f))
        }
        // The retry icon is anchored to the read label, not to the message body.
        val paramsRetry = if (mRetryIV != null) mRetryIV!!.getLayoutParams() as LayoutParams? else null
        if (isSend) {
            paramsRetry?.addRule(ALIGN_BOTTOM, R.id.hasread)
            paramsRetry?.addRule(LEFT_OF, R.id.hasread)
            paramsRetry?.setMargins(0, 0,
                    DPIUtil.dip2px(8f), DPIUtil.dip2px(3f))
        } else {
            paramsRetry?.addRule(ALIGN_BOTTOM, R.id.hasread)
            paramsRetry?.addRule(RIGHT_OF, R.id.hasread)
            paramsRetry?.setMargins(DPIUtil.dip2px(8f), 0,
                    0, DPIUtil.dip2px(3f))
        }
        // The inner holder gets its view only after it has been attached to the row.
        mMessageVH.initView(messageView)
    }

    /**
     * Applies only to messages whose sender is the logged-in user. The label is visible only when
     * could_show_read is "1". remoteRead 1 picks the read text in c_c1c1c1, and any other value
     * picks the unread text in c_ff4a26.
     */
    fun setReadStatus(message: BaseMessageItemModel) {
        val userUid = message.f_user.uid
        val read: Int = message.remoteRead
        if (userUid == mUid && mReadTV != null) {
            if (null != mChatConfig && "1" == mChatConfig!!.could_show_read) {
                mReadTV?.setVisibility(View.VISIBLE)
            } else {
                mReadTV?.setVisibility(View.GONE)
            }
            if (read == 1) {
                mReadTV?.setText("已读")
                mReadTV?.setTextColor(getColor(R.color.c_c1c1c1))
            } else {
                mReadTV?.setText("未读")
                mReadTV?.setTextColor(getColor(R.color.c_ff4a26))
            }
        }
    }

}
