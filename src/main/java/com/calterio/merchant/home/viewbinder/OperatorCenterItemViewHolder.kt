/*
 * Renders one operator-center card with a title and a set of panels. Each panel shows an icon, a
 * title and up to two labelled amounts, and opens the panel's URL when tapped. Each bind clears
 * the panel container and inflates fresh panel views, so panel views never carry over between
 * items and the work grows with the panel count.
 */
package com.calterio.merchant.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.merchant.R
import com.calterio.merchant.data.home.DataOperatorCenterItem
import com.calterio.merchant.home.ItemClickListener
import com.calterio.web.image.WebImageView

class OperatorCenterItemViewHolder(
    val itemClickListener: ItemClickListener,
    val containerView: View
) : RecyclerView.ViewHolder(containerView) {

    fun setData(item: DataOperatorCenterItem) {
        val dataOperatorLayout = containerView.findViewById<LinearLayout>(R.id.dataOperatorLayout)
        // The holder is reused across items, so panel views from the previous bind must be cleared
        // first. Without this, panels from earlier binds would pile up in the container.
        dataOperatorLayout.removeAllViews()

        val dataOperatorTitle = containerView.findViewById<TextView>(R.id.dataOperatorTitle)
        dataOperatorTitle.text = item.title
        for (panel in item.panels) {

            // The container is passed as parent only to resolve layout params; attachToRoot is
            // false, and the view is added on the next line.
            val inflate = LayoutInflater.from(containerView.context).inflate(
                R.layout.home_data_manager_item_layout, containerView.findViewById<LinearLayout>(
                    R.id.dataOperatorLayout
                ), false
            )

            containerView.findViewById<LinearLayout>(R.id.dataOperatorLayout).addView(inflate)

            val managerItemTitle = inflate.findViewById<TextView>(R.id.manager_item_title)
            val managerItemIcon = inflate.findViewById<WebImageView>(R.id.manager_item_icon)
            managerItemTitle.text = panel.title
            managerItemIcon.setImageUrl(panel.icon)
            // Each listener captures its own panel, so a tap opens that panel's url rather than
            // the last one in the loop.
            inflate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener.onHomeItemClick(panel.url)
                }
            })

            val managerItemFirst = inflate.findViewById<LinearLayout>(R.id.manager_item_first)
            val itemFirstTitle = inflate.findViewById<TextView>(R.id.item_first_title)
            val itemFirstAmount = inflate.findViewById<TextView>(R.id.item_first_amount)
            val managerItemSecond = inflate.findViewById<LinearLayout>(R.id.manager_item_second)
            val itemSecondTitle = inflate.findViewById<TextView>(R.id.item_second_title)
            val itemSecondAmount = inflate.findViewById<TextView>(R.id.item_second_amount)
            val managerItemDivider = inflate.findViewById<View>(R.id.manager_item_divider)

            val horizonDivider = inflate.findViewById<View>(R.id.horizonDivider)

            // Every panel except the last gets its horizontal divider inset by 15dp, and the last
            // keeps the layout's own margin. With three panels, indices 0 and 1 get the inset and
            // index 2 does not. Because panel views are freshly inflated, no earlier inset needs
            // undoing.
            if (item.panels.indexOf(panel) < item.panels.size - 1) {
                (horizonDivider.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    DPIUtil.dip2px(15f)
            }

            // With two contents the order is reversed: contents[1] fills the first slot and
            // contents[0] the second, so [A, B] shows B then A.
            if (panel.contents?.size == 2) {
                managerItemFirst.visibility = View.VISIBLE
                managerItemSecond.visibility = View.VISIBLE
                managerItemDivider.visibility = View.VISIBLE
                itemFirstTitle.text = panel.contents?.get(1)?.title
                itemFirstAmount.text = panel.contents?.get(1)?.amount
                itemSecondTitle.text = panel.contents?.get(0)?.title
                itemSecondAmount.text = panel.contents?.get(0)?.amount

            } else if (panel.contents?.size == 1) {
                // A single content goes into the first slot, and the second slot and its divider
                // are hidden.
                managerItemFirst.visibility = View.VISIBLE
                managerItemSecond.visibility = View.GONE
                managerItemDivider.visibility = View.GONE

                itemFirstTitle.text = panel.contents!!.get(0)?.title
                itemFirstAmount.text = panel.contents?.get(0)?.amount
            } else {
                // A null or empty contents list, or one with more than two entries, hides both
                // slots and the divider.
                managerItemFirst.visibility = View.GONE
                managerItemSecond.visibility = View.GONE
                managerItemDivider.visibility = View.GONE
            }

        }

    }


}
