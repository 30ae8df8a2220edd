/*
 * Renders a shared guide-style card. initView looks up the title, cover, description, source and
 * tag views, and sets matching sent or received backgrounds for the frame and the bottom strip.
 * bindData copies the model's text fields into those views and loads the cover image.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.GonglveMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.web.image.WebImageView

class ImGonglveMessageVH : BaseMessageVH<GonglveMessageModel, ImLeftRightMessageVH<GonglveMessageModel>>() {

    private var mTitleTV: TextView? = null
    private var mCoverIV: WebImageView? = null
    private var mDescTV: TextView? = null
    private var mFromTV: TextView? = null
    private var mTagTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_gonglve
    }

    override fun initView(view: View) {
        super.initView(view)

        mTitleTV = view.findViewById(R.id.im_gonglue_title)
        mCoverIV = view.findViewById(R.id.im_gonglue_cover)
        mDescTV = view.findViewById(R.id.im_gonglue_desc)
        mFromTV = view.findViewById(R.id.im_gonglue_from)
        mTagTV = view.findViewById(R.id.im_share_tag)

        // The card frame and the tag strip below it both take their send or received variant from
        // the same isSend value.
        view.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_bottom else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: GonglveMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)

        mTitleTV?.text = message.getTitle()
        mDescTV?.text = message.getDescription()
        // The cover URL is passed on even when it is empty, unlike the holders that check the URL
        // first.
        mCoverIV?.setImageUrl(message.image.getBimg())
        // The source text is parsed as HTML. When it is empty the old text is cleared.
        if (!TextUtils.isEmpty(message.getShare_from())) {
            // Html.fromHtml turns markup in the source text into styled spans instead of showing
            // the tags literally.
            mFromTV?.text = Html.fromHtml(message.getShare_from())
        } else {
            mFromTV?.text = ""
        }
        // The tag shows the share type string as plain text.
        mTagTV?.text = message.getShare_type()
    }

}
