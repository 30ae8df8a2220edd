/*
 * Binds order-grab message items: each holder comes from the message_order_grab_item layout with
 * the shared click listener, and each bind passes the item to OrderGrabViewHolder.setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class OrderGrabVB(private val itemClickListener: ItemClickListener) : ItemViewBinder<MessageItemModel, OrderGrabViewHolder>() {
    override fun onBindViewHolder(grabViewHolder: OrderGrabViewHolder, item: MessageItemModel) {
        grabViewHolder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrderGrabViewHolder {
        // Inflates from the parent's context instead of the inflater argument, without attaching
        // to the parent.
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.message_order_grab_item, parent, false)
        return OrderGrabViewHolder(itemClickListener, view)
    }

}
