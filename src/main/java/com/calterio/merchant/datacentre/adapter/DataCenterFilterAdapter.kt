/*
 * Binds a list of filter entries into title rows, colouring the row at hightlightIndex with one
 * colour and every other row with another. Colours are read through a context taken from the
 * ViewHolder init block, so binding depends on a holder having been created first.
 * setHighlihtIndex only stores the index, so a new value affects only rows bound after the call.
 */
package com.calterio.merchant.datacentre.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.calterio.core.login.LoginCommon
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.NK

import com.calterio.log.Logger

class DataCenterFilterAdapter(dataLists: MutableList<NK>) :
        DataCenterBaseRecyclerViewAdapter<DataCenterFilterAdapter.ViewHolder, NK>(dataLists) {

    /**
     * Assigned in the ViewHolder init block; reading it before any holder exists throws an
     * uninitialized-property exception.
     */
    private lateinit var context: Context
    /**
     * Starts at 0, so the first row is highlighted until the setter is called.
     */
    public var hightlightIndex: Int = 0
        private set

    fun setHighlihtIndex(hightlightIndex: Int) {
        this.hightlightIndex = hightlightIndex
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_data_centre_title_filter
    }

    override fun onBindViewData(holder: ViewHolder, position: Int) {
        val (title) = dataLists[position]
        holder.itemView?.let {
            val filterItemTitle =
                    holder.itemView.findViewById<TextView>(R.id.filterItemTitle)
            filterItemTitle?.setTextColor(context.resources.getColor(if (position == hightlightIndex) {R.color.c_2e6cf6} else {R.color.c_474747}))
        }

        val filterItemTitle =
                holder.itemView?.findViewById<TextView>(R.id.filterItemTitle)
        filterItemTitle?.text = title
        if (LoginCommon.DEBUG)
            Logger.log("DataCenterFilterAdapter", "target position : $hightlightIndex");
    }

    inner class ViewHolder(itemView: View) :
            DataCenterBaseRecyclerViewAdapter<DataCenterFilterAdapter.ViewHolder, NK>.BaseViewHolder(
                    itemView
            ) {
        init {
            context = itemView.context
        }
    }
}
