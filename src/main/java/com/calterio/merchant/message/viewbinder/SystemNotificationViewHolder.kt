/*
 * Holds a system message row whose binding and click handling come entirely from
 * MessageBaseViewHolder, with nothing added here.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import com.calterio.merchant.message.ItemClickListener

class SystemNotificationViewHolder(
    override var itemClickListener: ItemClickListener,
    override val containerView: View
) : MessageBaseViewHolder(itemClickListener, containerView) {
}
