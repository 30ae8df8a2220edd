/*
 * Holds a user-interaction message row whose binding and clicks are handled wholly by
 * MessageBaseViewHolder.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import com.calterio.merchant.message.ItemClickListener

class UserInteractionNotificationViewHolder (
    override var itemClickListener: ItemClickListener,
    override val containerView: View
) : MessageBaseViewHolder(itemClickListener, containerView) {

}
