/*
 * Shows a shared video as a card with title, source, cover image and a bottom tag. initView picks
 * the card frame and tag backgrounds from isSend only once, so the side is fixed for the life of
 * the holder. bindData only sets the texts and the cover URL on each bind.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.VideoMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.web.image.WebImageView

class ImVideoMessageVH : BaseMessageVH<VideoMessageModel, ImLeftRightMessageVH<VideoMessageModel>>() {

    private var mTitleTV: TextView? = null
    private var mCoverIV: WebImageView? = null
    private var mFromTV: TextView? = null
    private var mTagTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_video
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleTV = view.findViewById(R.id.im_video_title)
        mCoverIV = view.findViewById(R.id.im_video_cover)
        mFromTV = view.findViewById(R.id.im_video_from)
        mTagTV = view.findViewById(R.id.im_share_tag)
        view.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        // The tag strip gets its own bottom shape that matches the card's side.
        mTagTV?.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_bottom else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: VideoMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        mTitleTV?.text = message.title
        mFromTV?.text = message.share_from
        // Loads the bimg URL of the image. The Weng card uses oimg instead.
        mCoverIV?.setImageUrl(message.image.bimg)
        mTagTV?.text = message.share_type
    }
}
