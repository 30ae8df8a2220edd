/*
 * Binds order notification message items: each holder comes from the message_order_item layout
 * with the shared click listener, and each bind passes the item to
 * OrderNotificationViewHolder.setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class OrderNotificationVB(private val itemClickListener: ItemClickListener) : ItemViewBinder<MessageItemModel, OrderNotificationViewHolder>() {
    override fun onBindViewHolder(simpleNotificationViewHolder: OrderNotificationViewHolder, item: MessageItemModel) {
        simpleNotificationViewHolder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrderNotificationViewHolder {
        // Uses the parent's context rather than the inflater argument, and the view is not
        // attached because the RecyclerView adds it.
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.message_order_item, parent, false)
        return OrderNotificationViewHolder(itemClickListener, view)
    }

}
