/*
 * Shows a centred system notice and, when the current user recalled a message, adds a coloured
 * re-edit link. bindData picks the text, asks an ImNoticeVHListener callback for the map of
 * recalled content, and then sets the matching text and click handler.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.NoticeMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImCenterMessageVH

import span.SpanTextBuilder

class ImNoticeMessageVH : BaseMessageVH<NoticeMessageModel, ImCenterMessageVH<NoticeMessageModel>>(){

    private var mNoticeTV: TextView? = null

    override fun getLayoutResId(): Int = R.layout.im_msg_notice

    override fun initView(view: View) {
        super.initView(view)
        mNoticeTV = view.findViewById(R.id.notice) as TextView
    }

    override fun bindData(message: NoticeMessageModel, position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)

        var tip = message.notice.tip
        val text = message.notice.text
        val messageId = message.id
        // The text is used only when tip is empty: tip "" with text "hello" shows "hello", while a
        // non-empty tip always wins.
        if(!TextUtils.isEmpty(text) && TextUtils.isEmpty(tip)){
            tip = text
        }

        // Any other callback type gives null and takes the plain branch. Re-edit also needs a map
        // holding this id with non-empty content and a sender uid equal to the logged-in uid.
        val rollbackMap = if(mCallback is ImNoticeVHListener) (mCallback as ImNoticeVHListener).
                getRollbackContentMap() else null
        // 自己撤回且有可恢复内容时，显示“重新编辑”入口
        if(rollbackMap != null && rollbackMap.containsKey(messageId) && !TextUtils.isEmpty(rollbackMap.get(messageId))
                && TextUtils.equals(message.f_user.uid, LoginCommon.getUid())){
            // The tap forwards only message.id, and the host looks up the stored content itself.
            val str = SpanTextBuilder()
            str.append(tip)
            str.appendSpan("   重新编辑", ForegroundColorSpan(Color.parseColor("#5D9EFF")))
            // The re-edit click is set only in this branch; the else branch restores the base click listener.
            mNoticeTV?.setOnClickListener {_->
                if(mCallback is ImNoticeVHListener) (mCallback as ImNoticeVHListener).onReEdit(message.id)
            }
            mNoticeTV?.text = str
        } else {
            mNoticeTV?.setOnClickListener(cickListener)
            mNoticeTV?.text = tip
        }
    }
}
