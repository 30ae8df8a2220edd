/*
 * Shows a shared Youji item as a card with title, description, cover, source line and tag. The
 * backgrounds are chosen once in initView from isSend, so a holder stays on one side. bindData
 * refills every field for each message. The source line is rendered from HTML, and an empty source
 * is written as an empty string so a reused view does not keep older text.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.YoujiMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.web.image.WebImageView

class ImYoujiMessageVH : BaseMessageVH<YoujiMessageModel, ImLeftRightMessageVH<YoujiMessageModel>>() {

    private var mTitleTV: TextView? = null
    private var mDescTV: TextView?  = null
    private var mCoverIV: WebImageView?  = null
    private var mFromTV: TextView?  = null
    private var mTagTV: TextView? = null


    override fun getLayoutResId(): Int {
        return R.layout.im_msg_youji
    }

    override fun initView(view:View){
        super.initView(view)
        // These are the same im_youji_ ids that ImWendaMessageVH looks up in its own layout.
        mTitleTV = view.findViewById(R.id.im_youji_title)
        mCoverIV = view.findViewById(R.id.im_youji_cover)
        mDescTV = view.findViewById(R.id.im_youji_desc)
        mFromTV = view.findViewById(R.id.im_youji_from)
        mTagTV = view.findViewById(R.id.im_share_tag)
        view.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_bottom else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: YoujiMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        mTitleTV?.text = message.title
        mDescTV?.text = message.description
        // Only the bimg variant of the cover image is loaded.
        mCoverIV?.setImageUrl(message.image.bimg)
        // share_from is parsed as HTML and only when non-empty. When it is empty, mFromTV is
        // cleared.
        if (!TextUtils.isEmpty(message.share_from)) {
            // Html.fromHtml turns the markup into styled text. A share_from of <b>x</b> shows a
            // bold x.
            mFromTV?.text = Html.fromHtml(message.share_from)
        } else {
            mFromTV?.text = ""
        }
        mTagTV?.text = message.share_type
    }
}
