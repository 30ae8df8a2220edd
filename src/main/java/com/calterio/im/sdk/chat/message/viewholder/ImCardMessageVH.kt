/*
 * Renders a card-style chat message. initView picks a sent or received card background and looks
 * up the title, description and logo views from im_msg_card. bindData then fills those views from
 * a CardMessageModel. initView must run before bindData, because the nullable view fields are only
 * assigned there.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.CardMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.imageview.IrregularFrameImageView

class ImCardMessageVH : BaseMessageVH<CardMessageModel, ImLeftRightMessageVH<CardMessageModel>>() {

    private var mTitleTV: TextView? = null
    private var mDescriptionTV: TextView? = null
    private var mLogoIV: IrregularFrameImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_card
    }

    override fun initView(view: View) {
        super.initView(view)

        // isSend is read here, so the base holder must already know the message direction when
        // initView runs.
        view.setBackgroundResource(if (isSend) R.drawable.im_card_bg_send else R.drawable.im_card_bg_receive)

        mTitleTV = view.findViewById(R.id.im_card_title)
        mDescriptionTV = view.findViewById(R.id.im_card_description)
        mLogoIV = view.findViewById(R.id.im_card_logo)
    }

    override fun bindData(message: CardMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)

        mTitleTV?.text = message.getTitle()
        mDescriptionTV?.text = message.getDescription()
        // An empty image URL skips setImageUrl, so the logo view keeps whatever it already shows.
        if (!TextUtils.isEmpty(message.image.getBimg())) {
            mLogoIV?.setImageUrl(message.image.getBimg())
        }
    }

}
