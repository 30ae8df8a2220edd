package com.calterio.merchant.datacentre.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.Quota
import com.calterio.merchant.data.datacentre.viewmodel.TrendViewModel
import com.calterio.merchant.datacentre.adapter.DataCenterFilterAdapter
import com.calterio.ui.sdk.chart.LineChart

/**
 * A trend card: its title with the card's own time-range filter (where the card has time ranges), the quotas
 * (TrendChartQuotaView) and the line chart of the chosen quota's trend.
 */
class TrendChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseDataCenterView<TrendChartView>(context, attrs, defStyleAttr), BaseData<TrendViewModel> {

    private var filterAdapter: DataCenterFilterAdapter? = null
    private var onFilterClickListener: ((String) -> Unit)? = null

    override fun getLayoutView(): View =
        LayoutInflater.from(context).inflate(R.layout.data_centre_trend_chart, container, false)

    override fun initChildView() {
        showContainerBottomSpace()
    }

    fun setOnFilterClickListener(listener: (String) -> Unit) {
        onFilterClickListener = listener
    }

    fun setOnQuotaClickListener(listener: (Quota) -> Unit) {
        // Needs the layout inflated already; view is null before that and !! throws.
        view!!.findViewById<TrendChartQuotaView>(R.id.trendQuota).onQuotaClickListener = listener
    }

    /** The key of the time range chosen in this card's filter; null where the card has none. */
    fun getTimeRange(): String? = filterAdapter?.let { it.getDataLists().getOrNull(it.hightlightIndex)?.key }

    /**
     * A whole bind (section null or empty) sets the title, the filter and both parts; "quota" and "trend" only
     * that part.
     */
    override fun refreshData(viewModel: TrendViewModel, date: String?) {
        val header = viewModel.header
        val body = viewModel.body
        // date names the section to refresh here: null or empty means a whole bind.
        if (date.isNullOrEmpty()) {
            setMainTitle(header.title)
            val timeRange = header.timeRange
            // The filter is set up once, on the first whole bind that has time ranges; later time
            // ranges are not applied.
            if (filterAdapter == null && !timeRange.isNullOrEmpty()) {
                filterAdapter = DataCenterFilterAdapter(timeRange)
                setFilterAdapter(filterAdapter!!).setFilterOnItemClickListener(object : DataCenterTitleView.OnFilterItemClickListener {
                    override fun onFilterItemClick(view: View, position: Int) {
                        // Positions refer to the timeRange list of the bind that set up the
                        // filter.
                        onFilterClickListener?.invoke(timeRange[position].key)
                    }
                })
            }
        }
        if (date.isNullOrEmpty() || date == "quota") {
            (body?.quotaList ?: header.quotaListKey)?.let {
                view!!.findViewById<TrendChartQuotaView>(R.id.trendQuota).setData(it)
            }
        }
        if (date.isNullOrEmpty() || date == "trend") {
            val trend = body?.quotaTrendList
            // The empty view shows only once loading has finished with no points; while loading it
            // stays hidden.
            view!!.findViewById<View>(R.id.trendEmpty).visibility = 
                if (body?.quotaTrendFinishLoad == true && trend.isNullOrEmpty()) View.VISIBLE else View.GONE
            // An empty trend leaves the chart's earlier data in place.
            if (!trend.isNullOrEmpty()) {
                view!!.findViewById<LineChart>(R.id.trendChart).feedData(trend)
            }
        }
    }
}
