/*
 * Binds a message item to a blank zero-size View and does nothing on bind, so the item holds a
 * list position without being seen.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calterio.merchant.data.message.MessageItemModel
import me.drakeet.multitype.ItemViewBinder

class EmptyVB : ItemViewBinder<MessageItemModel, EmptyVBViewHolder>() {
    override fun onBindViewHolder(emptyVBViewHolder: EmptyVBViewHolder, item: MessageItemModel) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyVBViewHolder {
        return EmptyVBViewHolder(View(parent.context).apply {
            // Zero width and height keep the row from taking any space.
            layoutParams = ViewGroup.LayoutParams(0, 0)
        })
    }

}
