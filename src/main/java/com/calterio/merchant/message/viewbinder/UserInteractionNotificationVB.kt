/*
 * Plugs user-interaction messages into a MultiType list adapter. onCreateViewHolder inflates the
 * user-interaction row layout into a UserInteractionNotificationViewHolder sharing this binder's
 * click listener. onBindViewHolder then passes each MessageItemModel to that holder's setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class UserInteractionNotificationVB(private val itemClickListener: ItemClickListener) :
    ItemViewBinder<MessageItemModel, UserInteractionNotificationViewHolder>() {
    override fun onBindViewHolder(
        simpleNotificationViewHolder: UserInteractionNotificationViewHolder,
        item: MessageItemModel
    ) {
        simpleNotificationViewHolder.setData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): UserInteractionNotificationViewHolder {
        // attachToRoot is false, so the parent only provides layout params and the list attaches
        // the row when it displays it.
        return UserInteractionNotificationViewHolder(
            itemClickListener,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.message_user_interaction_item, parent, false)
        )
    }
}
