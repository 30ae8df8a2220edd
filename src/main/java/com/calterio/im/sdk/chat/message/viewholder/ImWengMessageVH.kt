/*
 * Shows a shared Weng post as a card with the author's avatar, title, location, cover, description
 * and tag. The backgrounds come from isSend once in initView. bindData sets each field and resizes
 * the cover before loading it. The cover box is always 260dp wide. Its height and scale type are
 * worked out from the image's stated width and height, so the box has its final size before any
 * image arrives.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.WengMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.imageview.RoundHeaderView
import com.calterio.web.image.WebImageView

class ImWengMessageVH : BaseMessageVH<WengMessageModel, ImLeftRightMessageVH<WengMessageModel>>() {

    private var mUserIV: RoundHeaderView? = null
    private var mTitleTV: TextView? = null
    private var mCoverIV: WebImageView? = null
    private var mWhereTV: TextView? = null
    private var mDescTV: TextView? = null
    private var mTagTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_weng
    }

    override fun initView(view: View) {
        super.initView(view)
        mUserIV = view.findViewById(R.id.im_weng_share_user)
        mTitleTV = view.findViewById(R.id.im_weng_username)
        mCoverIV = view.findViewById(R.id.im_weng_cover)
        mWhereTV = view.findViewById(R.id.im_weng_where)
        mDescTV = view.findViewById(R.id.im_weng_desc)
        mTagTV = view.findViewById(R.id.im_share_tag)
        view.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_bottom else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: WengMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        mUserIV?.setImageUrl(message.avatar_url)
        mTitleTV?.text = message.title
        mWhereTV?.text = Html.fromHtml(message.location)

        // Cover is 260dp wide; its height follows the image ratio, clamped between 9:16 and 16:9
        val layoutParams = mCoverIV?.layoutParams as RelativeLayout.LayoutParams
        val maxWidthInPix = DPIUtil.dip2px(260f)
        // This is the default height used when the image reports no usable size: 9/16 of the
        // width.
        var maxHeightInPix = (maxWidthInPix * 9f / 16).toInt()
        val w = message.image.width
        val h = message.image.height
        var wxh = 9f / 16
        if (w > 0 && h > 0) {
            // wantRatio is height over width. For an 800x600 image it is 0.75, which is inside the
            // range, so the image gets FIT_XY and the box height is 0.75 of the width. If dip2px
            // gives 780, that height is 585.
            val wantRatio = h / w.toFloat()
            // This branch handles images taller than 16:9. A 400x1000 image gives 2.5, so the box
            // is capped at 16/9 of the width (1386 for 780) and the image is cropped.
            if (wantRatio > 16f / 9) {
                mCoverIV?.scaleType = ImageView.ScaleType.CENTER_CROP
                wxh = 16f / 9
            } else if (wantRatio < 9f / 16) {
                // This branch handles images wider than 9:16. wxh keeps its 9/16 default and the
                // image is cropped to fill the box.
                mCoverIV?.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                mCoverIV?.scaleType = ImageView.ScaleType.FIT_XY
                wxh = wantRatio
            }
            // toInt truncates, so the height rounds down to whole pixels.
            maxHeightInPix = (maxWidthInPix * wxh).toInt()
        } else {
            // A zero or negative width or height keeps the 9/16 box and crops the image.
            mCoverIV?.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        layoutParams.width = maxWidthInPix
        layoutParams.height = maxHeightInPix
        // The params are assigned back so the new size is applied before the image URL is set.
        mCoverIV?.layoutParams = layoutParams
        // Loads oimg, while the other card holders load bimg.
        mCoverIV?.setImageUrl(message.image.oimg)
        mDescTV?.text = message.description
        mTagTV?.text = message.share_type
    }
}
