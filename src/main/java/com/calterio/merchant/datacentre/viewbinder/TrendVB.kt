/*
 * Binds a TrendViewModel to a TrendChartView that is created in code as the item view, and
 * forwards filter and quota taps on the chart to the DataCentrePresenter. The ViewHolder registers
 * its listeners once and stores the last bound view model in data, which the listeners read at tap
 * time. A full bind passes a null section.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.data.datacentre.TrendOverview
import com.calterio.merchant.data.datacentre.viewmodel.TrendViewModel
import com.calterio.merchant.datacentre.DataCentrePresenter
import com.calterio.merchant.datacentre.view.TrendChartView
import me.drakeet.multitype.ItemViewBinder

class TrendVB(private val presenter: DataCentrePresenter) :
    ItemViewBinder<TrendViewModel, TrendVB.TrendViewHolder>() {
    override fun onBindViewHolder(holder: TrendViewHolder, item: TrendViewModel) {
        holder.setData(item, null)
    }

    override fun onBindViewHolder(
        holder: TrendViewHolder,
        item: TrendViewModel,
        payloads: MutableList<Any>
    ) {
        // Payloads of changes made before the next layout come together ("quota" and "trend"): each is applied. Each
        // must be a String, otherwise the cast throws.
        payloads.forEach { holder.setData(item, it as String) }
        if (payloads.isEmpty()) onBindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TrendVB.TrendViewHolder {
        return TrendChartView(parent.context).run {
            TrendViewHolder(this)
        }
    }

    inner class TrendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as TrendChartView).run {
                // A filter tap reloads the quota list for the chosen range. If the header's
                // quotaListKey is non-null and non-empty, it also fetches the first key's trend
                // for that same range. The header must be a TrendOverview, or the cast throws.
                setOnFilterClickListener {
                    presenter.getQuotaList(data, it)
                    (data.header as TrendOverview).quotaListKey?.run {
                        if (isNotEmpty())
                            presenter.getQuotaTrendList(data, get(0).key, it)
                    }
                }
                setOnQuotaClickListener {
                    // A quota tap reuses the chart's current time range.
                    presenter.getQuotaTrendList(data, it.key, getTimeRange())
                }
            }
        }

        /**
         * The listeners read this; a tap before the first setData throws, because it is still
         * uninitialised.
         */
        lateinit var data: TrendViewModel


        fun setData(data: TrendViewModel, section: String?) {
            this.data = data
            (itemView as TrendChartView).refreshData(data, section)
        }

    }
}
