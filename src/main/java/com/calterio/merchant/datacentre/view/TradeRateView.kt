/*
 * Shows a trade-rate card: a titled container whose body inflates a layout that holds a HopperView
 * filled from a TradeRateVM.
 */
package com.calterio.merchant.datacentre.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.viewmodel.TradeRateVM
import com.calterio.ui.sdk.chart.HopperView

class TradeRateView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseDataCenterView<TrendChartView>(context, attrs, defStyleAttr), BaseData<TradeRateVM> {
    /**
     * Adds the container's bottom spacing.
     */
    override fun initChildView() {
        showContainerBottomSpace()
    }

    override fun getLayoutView(): View {
        return LayoutInflater.from(context).inflate(R.layout.data_centre_trade_rate_view, container, false)
    }

    /**
     * The title is always set. The hopper is fed only when the body data is non-null and
     * non-empty; otherwise it keeps its previous content.
     */
    override fun refreshData(vm: TradeRateVM, extra: String?) {
        setMainTitle(vm.header.title)
        val body = vm.body
        body?.data?.let {
            if (it.isNotEmpty()) {
                findViewById<HopperView>(R.id.hopperView).feedData(body)
            }
        }
    }
}
