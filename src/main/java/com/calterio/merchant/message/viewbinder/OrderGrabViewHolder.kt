/*
 * Shows an order-grab card built from the order's dept, mdd, roundTripTime, peopleNum and
 * perCapitaBudget fields in the item's extension, plus a grab button, the time and an unread dot.
 * Only the grab button is clickable; it sends the bound URL and adapter position to the listener.
 * When the order is missing, setData only stores the model and leaves the card's views as the last
 * bind set them.
 */
package com.calterio.merchant.message.viewbinder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.data.message.MessageModel
import com.calterio.merchant.message.ItemClickListener
import com.calterio.merchant.utils.MerchantDateUtils

class OrderGrabViewHolder(var itemClickListener: ItemClickListener, val containerView: View): RecyclerView.ViewHolder(containerView) {
    /**
     * Null or empty content hides the view with GONE so it takes no space; other content is parsed
     * as HTML markup.
     */
    private fun setItemData(view: TextView, content: String?) {
        if (TextUtils.isEmpty(content)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = Html.fromHtml(content)
        }
    }
    private lateinit var mMessageModel:MessageModel

    init {
        // Set once per holder, it reads the last bound model, so setData must run before a tap; a
        // blank or null URL does nothing.
        containerView.findViewById<TextView>(R.id.tvGrab).setOnClickListener {
            if (!mMessageModel.url.isNullOrBlank()) {
                itemClickListener.onMessageListItemClick(mMessageModel.url!!,adapterPosition)
            }
        }
    }

    fun setData(messageItemModel: MessageItemModel) {
        // Stored before the order check, so the grab button uses this item's URL even when there
        // is no order data.
        mMessageModel = messageItemModel.message
        val extension = messageItemModel.extension
        val orderData = extension?.order
        if (orderData != null) {
            var textView: TextView = containerView.findViewById(R.id.tvDept)
            setItemData(textView, orderData.dept)
            textView = containerView.findViewById(R.id.tvDest)
            setItemData(textView, orderData.mdd)
            textView = containerView.findViewById(R.id.tvRoundTripTime)
            setItemData(textView, orderData.roundTripTime)
            textView = containerView.findViewById(R.id.tvNumber)
            setItemData(textView, orderData.peopleNum)
            textView = containerView.findViewById(R.id.tvPerCapita)
            setItemData(textView, orderData.perCapitaBudget)
            containerView.findViewById<TextView>(R.id.tvGrab).text = "立即抢单"

            containerView.findViewById<TextView>(R.id.tvTimeStamp).text =
                MerchantDateUtils.getMerchantPastTimeTextOfSecond(
                    mMessageModel.timestamp?.toLong() ?: 0
                )
            if (mMessageModel.isUnRead == 1){
                containerView.findViewById<View>(R.id.viewRed).visibility = View.VISIBLE
            }else{
                containerView.findViewById<View>(R.id.viewRed).visibility = View.INVISIBLE
            }
        }

    }
}
