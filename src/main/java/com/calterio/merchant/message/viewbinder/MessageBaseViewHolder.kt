/*
 * Common holder for message rows: it looks up title, subtitle, time and unread-dot views once at
 * construction and fills them in setData. A row click sends the bound message's URL and adapter
 * position to the listener. setData must run before any click, because mMessageModel is lateinit.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterio.im.sdk.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.data.message.MessageModel
import com.calterio.merchant.message.ItemClickListener
import com.calterio.merchant.utils.MerchantDateUtils

open class MessageBaseViewHolder(
    open  var itemClickListener: ItemClickListener, open val containerView: View
) :
    RecyclerView.ViewHolder(containerView) {
    private lateinit var mMessageModel: MessageModel
    var tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
    var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    var tvTime: TextView = itemView.findViewById(R.id.tvTime)
    var viewRed: View = itemView.findViewById(R.id.viewRed)


    init {
        // Registered once per holder, it reads whichever model was bound last, so a recycled
        // holder reports its current item; a blank or null URL does nothing.
        itemView.setOnClickListener {
            if (!mMessageModel.url.isNullOrBlank()) {
                itemClickListener.onMessageListItemClick(mMessageModel.url!!,adapterPosition)
            }
        }
    }

    open fun setData(messageItemModel: MessageItemModel) {
        mMessageModel = messageItemModel.message
        tvSubTitle.text = mMessageModel.content
        tvTitle.text = mMessageModel.title
        tvTime.text =
            MerchantDateUtils.getMerchantPastTimeTextOfSecond(mMessageModel.timestamp.toLong())
        // Only 1 shows the dot; INVISIBLE keeps its space so the row layout does not shift.
        if (mMessageModel.isUnRead == 1){
            viewRed.visibility = View.VISIBLE
        }else{
            viewRed.visibility = View.INVISIBLE
        }
    }
}
