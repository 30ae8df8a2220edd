/*
 * Binder for the MultiType library that maps DataOperatorCenterItem entries to
 * OperatorCenterItemViewHolder, passing the one click listener to every holder it creates.
 */
package com.calterio.merchant.home.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.calterio.merchant.R
import com.calterio.merchant.data.home.DataOperatorCenterItem
import com.calterio.merchant.home.ItemClickListener

import me.drakeet.multitype.ItemViewBinder

class HomeOperatorCenterItemVB(
    val itemClickListener: ItemClickListener
) : ItemViewBinder<DataOperatorCenterItem, OperatorCenterItemViewHolder>() {

    override fun onBindViewHolder(
        holder: OperatorCenterItemViewHolder,
        item: DataOperatorCenterItem
    ) {
        // All field binding is delegated to the holder, which rebuilds its panel rows on every
        // call.
        holder.setData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): OperatorCenterItemViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return OperatorCenterItemViewHolder(
            itemClickListener,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_data_manager_layout, parent, false)
        )
    }


}
