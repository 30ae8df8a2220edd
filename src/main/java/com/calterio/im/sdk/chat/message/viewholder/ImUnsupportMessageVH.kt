/*
 * Stands in for message types that have no holder of their own. It reuses the text message layout,
 * view id and bubble background, and always shows the fixed msg_type_not_support string. Nothing
 * from the message's own content is displayed.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.UnsupportMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH

class ImUnsupportMessageVH : BaseMessageVH<UnsupportMessageModel, ImLeftRightMessageVH<UnsupportMessageModel>>() {

    private var mMessageTV:TextView ?= null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_text
    }

    override fun initView(view: View) {
        super.initView(view)
        view.setBackgroundResource(if (isSend) R.drawable.im_text_bg_send else R.drawable.im_text_bg_receive)
        mMessageTV = view.findViewById(R.id.message_view)
    }

    override fun bindData(message: UnsupportMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        // When mContext is null, the text view is given null and shows empty text.
        mMessageTV?.text = mContext?.getText(R.string.msg_type_not_support)
    }
}
