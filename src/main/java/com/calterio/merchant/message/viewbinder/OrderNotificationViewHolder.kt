/*
 * Fills an order message row. The base holder binds the shared fields first, then this holder
 * shows the order's title, image, number and price. When the message has no order, it blanks those
 * four views instead, so a recycled row never keeps an earlier order's content.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import android.widget.TextView
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import com.calterio.web.image.WebImageView

class OrderNotificationViewHolder(
    override var itemClickListener: ItemClickListener,
    override val containerView: View
) : MessageBaseViewHolder(itemClickListener, containerView) {
    override fun setData(messageItemModel: MessageItemModel) {
        super.setData(messageItemModel)
        // This is null when the extension is missing or has no order, and both cases take the
        // clearing branch below.
        val order = messageItemModel.extension?.order ?: null
        //如果存在数据
        order?.let {
            tvSubTitle.text = it.title
            containerView.findViewById<WebImageView>(R.id.iv).setImageUrl(it.img)
            containerView.findViewById<TextView>(R.id.tvId).text = "订单编号：${it.orderId}"
            // The prefix and price are joined with nothing between them, so prefix "P" with price
            // 12 shows as "P12".
            containerView.findViewById<TextView>(R.id.tvPrice).text = it.pricePrefix + "" + it.price
        }
        if (order == null) {
            tvSubTitle.text = ""
            containerView.findViewById<WebImageView>(R.id.iv).setImageUrl("")
            containerView.findViewById<TextView>(R.id.tvId).text = ""
            containerView.findViewById<TextView>(R.id.tvPrice).text = ""
        }
    }
}
