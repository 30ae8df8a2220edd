/*
 * Binds ranked staff rows that show a one-based rank, the staff name, the staff id in parentheses
 * and a performance text. Rank styling works the same way as in the product overview list: the
 * first three positions get distinct bold styles and the rest share a regular one, decided by
 * position alone.
 */
package com.calterio.merchant.datacentre.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.DataCentreStaffOverview

class DataCenterStaffOverviewAdapter(
        private val context: Context,
        dataLists: List<DataCentreStaffOverview>
) :
        DataCenterBaseRecyclerViewAdapter<DataCenterStaffOverviewAdapter.ViewHolder, DataCentreStaffOverview>(dataLists) {

    override fun getLayoutResId(): Int {
        return R.layout.item_data_centre_staff_overview
    }

    override fun onBindViewData(holder: ViewHolder, position: Int) {
        // The third component is named productPerformance here, but it is shown in the
        // staffPerformance view.
        val (id, staffName, productPerformance) = dataLists[position]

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

        // The rank is the position plus one, so position 4 displays 5.
        holder.itemView?.findViewById<TextView>(R.id.staffIndex)?.text =
                (position + 1).toString()
        holder.itemView?.findViewById<TextView>(R.id.staffIndex)
                ?.setTextAppearance(context, apprearenceID)
        holder.itemView?.findViewById<TextView>(R.id.staffName)?.text =
                staffName
        // An id of 42 is shown as (42).
        holder.itemView?.findViewById<TextView>(R.id.staffId)?.text = "($id)"
        holder.itemView?.findViewById<TextView>(R.id.staffPerformance)?.text =
                productPerformance

    }

    inner class ViewHolder(itemView: View) :
            DataCenterBaseRecyclerViewAdapter<ViewHolder, DataCentreStaffOverview>.BaseViewHolder(
                    itemView
            )

}
