/*
 * Shows a location message as a static map image inside a bubble-shaped frame. initView sets the
 * frame and size from isSend once, and bindData builds the map URL from the message's coordinates.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.LocationMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.im.sdk.util.MapUtil
import com.calterio.ui.sdk.imageview.IrregularFrameImageView

class ImLocationMessageVH : BaseMessageVH<LocationMessageModel,
        ImLeftRightMessageVH<LocationMessageModel>>(){
    private var mLocIV: IrregularFrameImageView? = null
    var webMarkUrl = "http://images.travel.example/mobile/images/ww5/icon_mapmark_weng.png"

    override fun getLayoutResId(): Int = R.layout.im_msg_location

    override fun initView(view: View) {
        super.initView(view)
        mLocIV = view.findViewById(R.id.message_view) as IrregularFrameImageView
        mLocIV?.setFrameResId(if (isSend) R.drawable.im_text_bg_send else R.drawable.im_text_bg_receive)
        // The 200 by 150 dp size here and the 400 by 300 map that bindData requests share the same
        // 4:3 ratio.
        mLocIV?.setLayout(DPIUtil.dip2px(200f), DPIUtil.dip2px(150f), true)
    }
    override fun bindData(message: LocationMessageModel, position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)
        // A new URL is built on every bind, so a recycled holder loads the map for its current
        // coordinates.
        val staticMapUrl = MapUtil.getStaticMapUrl(message.lat, message.lng, 400, 300, true,webMarkUrl)
        mLocIV?.setImageUrl(staticMapUrl)
    }

}
