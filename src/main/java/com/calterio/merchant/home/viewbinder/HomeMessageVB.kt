/*
 * Creates message rows for the home list and binds each Message to its holder.
 */
package com.calterio.merchant.home.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.home.Message
import com.calterio.merchant.home.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class HomeMessageVB(val itemClickListener: ItemClickListener) : ItemViewBinder<Message, HomeMessageViewHolder>() {

    override fun onBindViewHolder(holder: HomeMessageViewHolder, item: Message) {
        // All row content is set through the holder's setData.
        holder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeMessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_message_layout, parent, false)
        // The click listener is handed to the holder along with the inflated home_message_layout
        // view.
        return HomeMessageViewHolder(itemClickListener, view)
    }
}
