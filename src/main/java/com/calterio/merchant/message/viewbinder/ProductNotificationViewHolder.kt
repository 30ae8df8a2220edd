/*
 * Binds a product message row. After the base holder sets the shared fields, it shows the
 * product's title, id label and image. When the message has no product, it blanks those three
 * views, so a reused row does not keep the previous product's data.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import android.widget.TextView
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import com.calterio.web.image.WebImageView

class ProductNotificationViewHolder(
    override var itemClickListener: ItemClickListener,
    override val containerView: View
) : MessageBaseViewHolder(itemClickListener, containerView) {
    override fun setData(messageItemModel: MessageItemModel) {
        super.setData(messageItemModel)
        // This is null if the message has no extension or the extension has no product, which
        // sends binding to the clearing branch.
        val product = messageItemModel.extension?.product ?: null
        product?.let {
            tvSubTitle.text = it.title
            containerView.findViewById<TextView>(R.id.tvId).text = "产品ID：${it.productId}"
            containerView.findViewById<WebImageView>(R.id.iv).setImageUrl(it.img)
        }
        if (product == null) {
            tvSubTitle.text = ""
            containerView.findViewById<TextView>(R.id.tvId).text = ""
            containerView.findViewById<WebImageView>(R.id.iv).setImageUrl("")
        }
    }
}
