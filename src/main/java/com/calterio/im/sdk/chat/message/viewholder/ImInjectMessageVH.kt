/*
 * Shows an inserted card in the centre of the chat with an image, title, price, tag, sales text
 * and an action button. initView looks up the views once from im_msg_inject, and bindData, which
 * can run many times on one holder, fills them from an InjectMessageModel. A button tap reaches
 * the host only when the callback is an ImInjectVHListener.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.InjectMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImCenterMessageVH
import com.calterio.im.sdk.view.VolumeTextView
import com.calterio.ui.sdk.price.PriceTextView
import com.calterio.ui.sdk.tag.TagTextView
import com.calterio.web.image.WebImageView

/**
 *  消息插入模块文案ViewHolder
 */
class ImInjectMessageVH :  BaseMessageVH<InjectMessageModel
        , ImCenterMessageVH<InjectMessageModel>>(){
    private var mIV :WebImageView?= null
    private var mTitleTV : TextView?= null
    private var mPriceTV : PriceTextView?= null
    private var mTagTV : TagTextView?= null
    private var mSoldTV : VolumeTextView?= null
    private var mBtn : Button? = null

    override fun getLayoutResId(): Int = R.layout.im_msg_inject

    override fun initView(view: View) {
        super.initView(view)
        // Each cast expects the layout to hold a view of exactly this type under the id, and
        // initView must run before bindData, or every field stays null and bindData sets nothing.
        mIV = view.findViewById(R.id.sale_list_item_img) as WebImageView
        mTitleTV = view.findViewById(R.id.sale_list_item_title) as TextView
        mPriceTV = view.findViewById(R.id.sale_list_item_price) as PriceTextView
        mTagTV = view.findViewById(R.id.tag_text_view) as TagTextView
        mSoldTV = view.findViewById(R.id.sold_num) as VolumeTextView
        mBtn = view.findViewById(R.id.send_link) as Button
    }

    override fun bindData(message: InjectMessageModel,  position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)
        mTitleTV?.text = message.title
        mIV?.setImageUrl(message.image_url)
        // setPrice clears the view when the price is empty, so a recycled holder shows no stale price.
        mPriceTV?.setPrice(message.price,message.suffix)
        mTagTV?.setType(5,message.tag)
        mSoldTV?.text = message.desc
        mBtn?.text = message.action.title

        // 按钮右侧的箭头图标
        mContext?.resources?.let {
            val drawableRight = it.getDrawable(R.drawable.ic_blue_arrow)
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // first; 16 by 32 and the padding of 5 below are pixels, not dp.
            drawableRight.setBounds(0, 0, 16, 32)
            mBtn?.setCompoundDrawables(null, null, drawableRight, null)
        }
        mBtn?.setCompoundDrawablePadding(5)


        // The listener is replaced on each bind, so a tap sends the action of the message shown
        // now, not an earlier one.
        mBtn?.setOnClickListener({
            if(mCallback is ImInjectVHListener){
                (mCallback as ImInjectVHListener).onSuggestClick(message.action)
            }
        })

    }

}
