/*
 * Renders a plain text message with clickable links through RichText, inside a send or receive
 * bubble chosen once in initView from isSend. Link taps, and taps on the whole view for homepage
 * text, reach mCallback only when it is an ImTextVHListener. Any other callback type is skipped
 * silently.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.im.sdk.util.RegExpUtil
import com.calterio.ui.sdk.richtext.RichText

class ImTextMessageVH : BaseMessageVH<TextMessageModel, ImLeftRightMessageVH<TextMessageModel>>() {

    private var mMessageTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_text
    }

    override fun initView(view : View){
        super.initView(view)
        view.setBackgroundResource(if (isSend) R.drawable.im_text_bg_send else R.drawable.im_text_bg_receive)
        mMessageTV = view.findViewById(R.id.message_view)
    }

    override fun bindData(message: TextMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        val text = message.text
        // When mContext is null, nothing here runs. That includes setting the text, so the view
        // keeps whatever it showed before.
        mContext?.let {
            RichText.context(it)
                .text(text)
                .urlClick { url ->
                    (mCallback as? ImTextVHListener)?.onUrlClick(it,url)
                    // Both link handlers return true. The long-press handler does nothing else.
                    true
                }
                .urlLongClick { _ ->
                    true
                }
                .into(mMessageTV)
            // When the text matches RegExpUtil.isHomepage, a tap anywhere on the text view also
            // opens it. Otherwise the base click listener is restored.
            if (!TextUtils.isEmpty(text) && RegExpUtil.isHomepage(text)) {
                mMessageTV?.setOnClickListener { _ ->
                    (mCallback as? ImTextVHListener)?.onUrlClick(it,text)
                }
            } else {
                // This is set on every non-homepage bind, so a whole-view listener from an earlier
                // bind on this view does not stay attached.
                mMessageTV?.setOnClickListener(cickListener)
            }
        }
    }
}
