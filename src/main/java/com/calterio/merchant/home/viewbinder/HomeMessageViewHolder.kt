/*
 * Binds a home-screen message summary into a recycled row: an unread dot, up to two message
 * previews with relative times, or an empty placeholder. The click handler is attached once in
 * init. setData runs on every bind and sets each visibility it touches, so state left by a
 * previous item does not carry over to the next one.
 */
package com.calterio.merchant.home.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calterio.base.sdk.jump.PageUtils
import com.calterio.merchant.R
import com.calterio.merchant.data.home.Message
import com.calterio.merchant.home.ItemClickListener
import com.calterio.merchant.utils.MerchantDateUtils

class HomeMessageViewHolder(
    val itemClickListener: ItemClickListener,
    val containerView: View
) : RecyclerView.ViewHolder(containerView) {

    init {
        // The listener is installed once per holder, not per bind, so it never refers to a
        // particular Message. Every click opens the same URI that PageUtils.getPageUri returns for
        // the fixed page name.
        containerView.setOnClickListener {
            itemClickListener.onHomeItemClick(PageUtils.getPageUri("通知列表页"))
            // Hiding the dot only changes the view; the next setData call shows it again if the
            // item's unreadCount is still above zero.
            containerView.findViewById<ImageView>(R.id.mes_red_dot_icon).visibility =
                View.GONE
        }
    }

    fun setData(item: Message) {
        // Any positive count shows the dot; zero or a negative count hides it.
        if (item.unreadCount > 0) {
            containerView.findViewById<ImageView>(R.id.mes_red_dot_icon).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ImageView>(R.id.mes_red_dot_icon).visibility = View.GONE
        }

        // item.list?.size is null when the list is null. A null list, an empty list, or one with
        // more than two entries all fall through to the placeholder branch.
        if (item.list?.size == 2) {
            containerView.findViewById<RelativeLayout>(R.id.mes_top_content).visibility =
                View.VISIBLE
            containerView.findViewById<RelativeLayout>(R.id.mes_bottom_content).visibility =
                View.VISIBLE
            containerView.findViewById<TextView>(R.id.mes_no_conent).visibility = View.GONE
            // Index 0 fills the top row and index 1 the bottom row, in list order.
            containerView.findViewById<TextView>(R.id.mes_top).text = item.list?.get(0)?.title
            containerView.findViewById<TextView>(R.id.mes_top_content_time).text =
                MerchantDateUtils.getMerchantPastTimeTextOfSecond(item.list?.get(0)?.timestamp?.toLong()!!)
            containerView.findViewById<TextView>(R.id.mes_bottom).text =
                item.list?.get(1)?.title
            containerView.findViewById<TextView>(R.id.mes_bottom_content_time).text =
                MerchantDateUtils.getMerchantPastTimeTextOfSecond(item.list?.get(1)?.timestamp?.toLong()!!)
        } else if (item.list?.size == 1) {
            containerView.findViewById<RelativeLayout>(R.id.mes_top_content).visibility =
                View.VISIBLE
            // The bottom row is hidden here because a recycled holder may still show it from an
            // earlier two-message item.
            containerView.findViewById<RelativeLayout>(R.id.mes_bottom_content).visibility =
                View.GONE
            containerView.findViewById<TextView>(R.id.mes_no_conent).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.mes_top).text = item.list?.get(0)?.title
            containerView.findViewById<TextView>(R.id.mes_top_content_time).text =
                MerchantDateUtils.getMerchantPastTimeTextOfSecond(item.list?.get(0)?.timestamp?.toLong()!!)
        } else {
            containerView.findViewById<RelativeLayout>(R.id.mes_top_content).visibility = View.GONE
            containerView.findViewById<RelativeLayout>(R.id.mes_bottom_content).visibility =
                View.GONE
            containerView.findViewById<TextView>(R.id.mes_no_conent).visibility = View.VISIBLE
        }
    }
}
