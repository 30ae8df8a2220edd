/*
 * Shows a shared user card with an avatar, title, description, detail, a level tag and a
 * share-type footer. initView finds the views and picks the send or receive frame backgrounds from
 * isSend. bindData then copies the MingpianMessageModel fields into them.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.TextView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.MingpianMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.imageview.RoundHeaderView
import com.calterio.ui.sdk.tag.TagTextView

class ImMingpianMessageVH : BaseMessageVH<MingpianMessageModel
        , ImLeftRightMessageVH<MingpianMessageModel>>() {
    private var mHeadIV: RoundHeaderView? = null
    private var mNameTV: TextView? = null
    private var mDescTV: TextView? = null
    private var mDetailTV: TextView? = null
    private var mLevelTV: TagTextView? = null
    private var mTagTV: TextView? = null

    override fun getLayoutResId(): Int = R.layout.im_msg_mingpian
    override fun initView(view: View) {
        super.initView(view)
        mHeadIV = view.findViewById(R.id.im_mingpian_share_user) as RoundHeaderView
        mNameTV = view.findViewById(R.id.im_mingpian_name) as TextView
        mDescTV = view.findViewById(R.id.im_mingpian_desc) as TextView
        mDetailTV = view.findViewById(R.id.im_mingpian_detail) as TextView
        mTagTV = view.findViewById(R.id.im_share_tag) as TextView
        mLevelTV = view.findViewById(R.id.im_mingpian_level) as TagTextView

        // Both backgrounds depend only on isSend and bindData does not change them, so isSend must
        // already hold the holder's direction when initView runs.
        view.setBackgroundResource(if(isSend)R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if(isSend) R.drawable.shape_im_send_card_bottom
        else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: MingpianMessageModel,  position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)
        // This reads message.image.bimg, so the message is expected to carry an image object.
        mHeadIV?.setImageUrl(message.image.bimg)
        mNameTV?.text = message.title
        mDescTV?.text = message.description
        mDetailTV?.text = message.detail
        mTagTV?.setText(message.share_type)
        // The level gets a prefix in the tag text, so level 3 shows as Lv3.
        mLevelTV?.setType(1, "Lv${message.level}")
    }
}
