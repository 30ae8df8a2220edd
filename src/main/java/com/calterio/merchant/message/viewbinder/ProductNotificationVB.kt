/*
 * Plugs product messages into a MultiType list adapter. The adapter calls onCreateViewHolder to
 * inflate the product row layout and wrap it in a ProductNotificationViewHolder that shares this
 * binder's click listener. It then calls onBindViewHolder to pass each MessageItemModel to that
 * holder's setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class ProductNotificationVB(private val itemClickListener: ItemClickListener) :
    ItemViewBinder<MessageItemModel, ProductNotificationViewHolder>() {
    override fun onBindViewHolder(
        simpleNotificationViewHolder: ProductNotificationViewHolder,
        item: MessageItemModel
    ) {
        simpleNotificationViewHolder.setData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ProductNotificationViewHolder {
       // Inflating with attachToRoot false lets the parent supply only layout params, while the
       // list attaches the row itself when it is shown.
       return ProductNotificationViewHolder(
            itemClickListener,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.message_product_item, parent, false)
        )
    }
}
