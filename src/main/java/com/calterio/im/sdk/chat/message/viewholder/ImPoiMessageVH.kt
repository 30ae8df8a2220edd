/*
 * Shows a shared place card with a title, description, cover image, an optional source line and a
 * share-type footer. initView finds the views in im_msg_poi and sets the send or receive frame
 * backgrounds from isSend. bindData fills them from a PoiMessageModel.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.web.image.WebImageView

class ImPoiMessageVH : BaseMessageVH<PoiMessageModel
        , ImLeftRightMessageVH<PoiMessageModel>>(){

    private var mTitleTV: TextView? = null
    private var mConverIV: WebImageView? = null
    private var mDescTV: TextView? = null
    private var mFromTV: TextView? = null
    private var mTagTV: TextView? = null

    override fun getLayoutResId(): Int = R.layout.im_msg_poi

    override fun initView(view: View) {
        super.initView(view)
        mTitleTV = view.findViewById(R.id.im_poi_title) as TextView
        mConverIV = view.findViewById(R.id.im_poi_cover) as WebImageView
        mDescTV = view.findViewById(R.id.im_poi_desc) as TextView
        mFromTV = view.findViewById(R.id.im_poi_from) as TextView
        // The user card and product holders look up the same footer id and style it the same way.
        mTagTV = view.findViewById(R.id.im_share_tag) as TextView

        // The backgrounds are set once here from isSend, and bindData leaves them alone.
        view.setBackgroundResource(if(isSend)R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mTagTV?.setBackgroundResource(if(isSend) R.drawable.shape_im_send_card_bottom
        else R.drawable.shape_im_received_card_bottom)
    }

    override fun bindData(message: PoiMessageModel,  position: Int, config: ChatConfigModel?) {
        super.bindData(message, position,config)
        mTitleTV?.text = message.title
        mDescTV?.text = message.description
        mConverIV?.setImageUrl(message.image.bimg)
        // share_from is parsed as HTML when non-empty; otherwise the source is cleared.
        if(!TextUtils.isEmpty(message.share_from)){
            // fromHtml turns the markup into styled text, using the one-argument form with no
            // image getter or tag handler.
            mFromTV?.text = Html.fromHtml(message.share_from)
        } else {
            mFromTV?.text = ""
        }
        // Every field is reassigned on each bind, so nothing from the previous message stays on a
        // recycled holder.
        mTagTV?.setText(message.share_type)
    }
}
