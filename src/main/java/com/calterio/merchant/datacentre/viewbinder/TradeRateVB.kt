/*
 * Binds a TradeRateVM to a TradeRateView that is created in code and used directly as the item
 * view. Every bind calls refreshData with an empty section, since this binder has no payload path.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.data.datacentre.viewmodel.TradeRateVM
import com.calterio.merchant.datacentre.view.TradeRateView
import me.drakeet.multitype.ItemViewBinder

class TradeRateVB :
    ItemViewBinder<TradeRateVM, TradeRateVB.TrendRateViewHolder>() {
    override fun onBindViewHolder(holder: TrendRateViewHolder, item: TradeRateVM) {
        holder.setData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TradeRateVB.TrendRateViewHolder {
        return TradeRateView(parent.context).run {
            TrendRateViewHolder(this)
        }
    }

    class TrendRateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast relies on onCreateViewHolder always creating a TradeRateView.
         */
        fun setData(data: TradeRateVM) {
            (itemView as TradeRateView).refreshData(data, "")
        }
    }
}
