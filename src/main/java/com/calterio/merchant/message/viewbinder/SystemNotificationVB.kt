/*
 * Plugs system messages into a MultiType list adapter. onCreateViewHolder inflates the system row
 * layout into a SystemNotificationViewHolder that carries this binder's click listener.
 * onBindViewHolder then hands each MessageItemModel to that holder's setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class SystemNotificationVB(private val itemClickListener: ItemClickListener) :
    ItemViewBinder<MessageItemModel, SystemNotificationViewHolder>() {
    override fun onBindViewHolder(
        simpleNotificationViewHolder: SystemNotificationViewHolder,
        item: MessageItemModel
    ) {
        simpleNotificationViewHolder.setData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SystemNotificationViewHolder {
       // The row is inflated against the parent without attaching it, so the list adds the view
       // itself once the holder is bound.
       return SystemNotificationViewHolder(
            itemClickListener,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.message_system_item, parent, false)
        )
    }
}
