/*
 * Binds ranked product rows. Each row shows its one-based rank, a name passed through
 * DataCentreUtil.toDBC, a performance text, and a poster image with a corner radius of 2. The
 * rank's text style depends only on the row's position, so the order of the list the caller
 * supplies is the ranking.
 */
package com.calterio.merchant.datacentre.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.ProductOverView
import com.calterio.merchant.datacentre.util.DataCentreUtil
import com.calterio.web.image.WebImageView

class DataCenterProductOverviewAdapter(

        private val context: Context,
        dataLists: List<ProductOverView>
) :
        DataCenterBaseRecyclerViewAdapter<DataCenterProductOverviewAdapter.ViewHolder, ProductOverView>(dataLists) {

    override fun getLayoutResId(): Int {
        return R.layout.item_data_centre_product_overview
    }

    override fun onBindViewData(holder: ViewHolder, position: Int) {
        val (poster, productName, productPerformance) = dataLists[position]

        // Positions 0, 1 and 2 each get their own bold style; position 3 and every later position
        // share one regular style.
        val apprearenceID = when (position) {
            0 -> {
                R.style.text_18_2D6DF6_bold
            }

            1 -> {
                R.style.text_18_1698FB_bold
            }

            2 -> {
                R.style.text_18_02BCFF_bold
            }

            else -> {
                R.style.text_18_767676_regular
            }
        }

        // The rank is the position plus one, so the item at position 0 shows 1.
        holder.itemView?.findViewById<TextView>(R.id.productIndex)?.text = (position + 1).toString()
        holder.itemView?.findViewById<TextView>(R.id.productIndex)
                ?.setTextAppearance(context, apprearenceID)
        // Full-width letters and the ideographic space in the name are narrowed before display.
        holder.itemView?.findViewById<TextView>(R.id.productName)?.text =
                DataCentreUtil.toDBC(productName)

        holder.itemView?.findViewById<TextView>(R.id.productPerformance)?.text = productPerformance
        holder.itemView?.findViewById<WebImageView>(R.id.productImg)?.setRadius(2)
        holder.itemView?.findViewById<WebImageView>(R.id.productImg)?.setImageUrl(poster)

    }

    inner class ViewHolder(itemView: View) :
            DataCenterBaseRecyclerViewAdapter<ViewHolder, ProductOverView>.BaseViewHolder(
                    itemView
            )

}
