/*
 * Shows a shared product card with a title, description, cover image, price and share-type footer.
 * initView finds the views in im_msg_product and picks the send or receive frame backgrounds from
 * isSend. bindData copies the ProductMessageModel fields across.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.TextView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.ProductMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.price.PriceTextView
import com.calterio.ui.sdk.tag.TagTextView
import com.calterio.web.image.WebImageView

class ImProductMessageVH : BaseMessageVH<ProductMessageModel
        ,ImLeftRightMessageVH<ProductMessageModel>>(){

    private var mTitleTV: TextView? = null
    private var mConverIV: WebImageView? = null
    private var mDescTV: TextView? = null
    private var mTagTV: TextView? = null
    private var mPriceTagTV: TagTextView? = null
    private var mPriceTV: PriceTextView? = null

    override fun getLayoutResId(): Int = R.layout.im_msg_product

    override fun initView(view: View) {
        super.initView(view)
        mTitleTV = view.findViewById(R.id.im_local_title) as TextView
        mConverIV = view.findViewById(R.id.im_local_cover) as WebImageView
        mDescTV = view.findViewById(R.id.im_local_desc) as TextView
        mPriceTV = view.findViewById(R.id.im_local_price) as PriceTextView
        mPriceTagTV = view.findViewById(R.id.im_local_price_tag) as TagTextView
        // Like the place and user card holders, the footer uses the shared id im_share_tag.
        mTagTV = view.findViewById(R.id.im_share_tag) as TextView

        // The frame is chosen once from isSend and bindData does not touch it, so a holder keeps
        // its side across rebinds.
        view.setBackgroundResource(if(isSend)R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if(isSend) R.drawable.shape_im_send_card_bottom
        else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: ProductMessageModel,  position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)
        mTitleTV?.text = message.title
        mDescTV?.text = message.description
        // The cover comes from image.bimg, the same field the place and user card holders read.
        mConverIV?.setImageUrl(message.image.bimg)
        // The price suffix here is a fixed literal, not read from the message as in the inject
        // holder.
        mPriceTV?.setPrice(message.price, "起")
        mPriceTagTV?.setType(2, message.discount)
        mPriceTagTV?.visibility = View.GONE

        mTagTV?.setText(message.share_type)
    }
}
