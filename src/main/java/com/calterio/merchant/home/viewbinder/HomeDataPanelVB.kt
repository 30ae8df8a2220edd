/*
 * Creates the home data panel row and hands each PanelDataModel to its holder for layout.
 */
package com.calterio.merchant.home.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.home.PanelDataModel
import com.calterio.merchant.home.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class HomeDataPanelVB(val itemClickListener: ItemClickListener) : ItemViewBinder<PanelDataModel, HomeDataPanelViewHolder>() {

    override fun onBindViewHolder(holder: HomeDataPanelViewHolder, item: PanelDataModel) {
        // All grid contents are rebuilt inside setData, so this only forwards the model.
        holder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeDataPanelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_data_layout, parent, false)
        // The holder receives the click listener so its "check more" link can report the data
        // centre URL.
        return HomeDataPanelViewHolder(itemClickListener, view)
    }
}
