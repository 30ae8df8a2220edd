/*
 * Draws a product's traffic sources as a pie chart, a row per source, and an analysis section
 * inside a BaseDataCenterView. On bind, the sources are sorted and each gets its share of all
 * visitors. The chart takes every source when there are six or fewer. With more, it takes the
 * first five plus one merged slice for the rest, if those have visitors. Child views are looked up
 * by id on each bind and cleared before refilling, because holders are reused. A body with no
 * sources clears the chart, the rows and the labels.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.viewmodel.ProductFlowSourceVM
import com.calterio.merchant.datacentre.view.BaseDataCenterView
import com.calterio.ui.sdk.chart.PieChart
import com.calterio.ui.sdk.utils.MfwTypefaceUtils
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import span.SpanTextBuilder
import java.text.NumberFormat

// the views of data_centre_product_flow_source, its list item and data_centre_flow_analyze_item, by id
private val View.flowSourcePieChart: PieChart get() = findViewById(R.id.flowSourcePieChart)
private val View.flowSourceListLable: View get() = findViewById(R.id.flowSourceListLable)
private val View.flowSourceListLL: LinearLayout get() = findViewById(R.id.flowSourceListLL)
private val View.flowSourceAnalyzeLL: LinearLayout get() = findViewById(R.id.flowSourceAnalyzeLL)
private val View.flowSourceTV: TextView get() = findViewById(R.id.flowSourceTV)
private val View.SourceName: TextView get() = findViewById(R.id.SourceName)
private val View.SourceNum: TextView get() = findViewById(R.id.SourceNum)
private val View.SourcePercent: TextView get() = findViewById(R.id.SourcePercent)
private val View.sourceAnalyzeContentTv: TextView get() = findViewById(R.id.sourceAnalyzeContentTv)
private val View.learnContentTv: TextView get() = findViewById(R.id.learnContentTv)

/**
 * 产品流量来源
 */
class ProductFlowSourceVB : ItemViewBinder<ProductFlowSourceVM, ProductFlowSourceVB.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProductFlowSourceVM) {
        holder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // The anonymous subclass supplies the layout for the base view's container; initChildView
        // needs no setup because setData finds child views by id each time.
        val containerView = object : BaseDataCenterView<Any>(parent.context) {
            override fun getLayoutView(): View {
                return LayoutInflater.from(parent.context)
                    .inflate(R.layout.data_centre_product_flow_source, container, false)
            }

            override fun initChildView() {
            }

        }

        return ViewHolder(containerView)
    }

    // Pie slice colours; the sixth one is also used for the merged remainder slice
    val colors = arrayListOf("#FF1790FF", "#FF13C2C1", "#FF2FC25C", "#FFFACB16", "#FFEF4964", "#FF8542E0")

    inner class ViewHolder(override val containerView: BaseDataCenterView<Any>) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun setData(productFlowSourceVM: ProductFlowSourceVM) {

            containerView.setMainTitle(productFlowSourceVM.header.title)
            containerView.setSubTitle("仅APP端")

            // Runs the block only when the body exists and has at least one source; a null list
            // counts as empty.
            productFlowSourceVM.body?.takeIf {

                it.flowSource?.isNotEmpty() ?: false
            }?.also {

                // Sorts in place by the elements' natural order, which decides which sources get
                // their own slice and which fall into the remainder.
                it.flowSource.sort()

                // The percent format multiplies by 100, so 0.25 prints as 25%; one instance serves
                // both the slices and the list rows.
                val numberFormat = NumberFormat.getPercentInstance()
                numberFormat.apply {
                    minimumIntegerDigits = 1
                    maximumIntegerDigits = 3
                }

                val pieDataList = mutableListOf<PieChart.PieceDataHolder>()

                // otherPercent sums a visitor count, not a ratio; it is divided by total only when
                // its label is built.
                var total = 0f
                var otherPercent = 0f
                it.flowSource.forEach { flowSource ->

                    total += flowSource.visitorNum.toFloat()
                    if (it.flowSource.size > 6) {
                        // Indices 5 and up are merged; for example, 8 sources merge those at 5, 6
                        // and 7.
                        if (it.flowSource.indexOf(flowSource) > 4) {
                            otherPercent += flowSource.visitorNum.toFloat()
                        }
                    }
                }

                // Each share is visitorNum over the float total; if every count is zero the total
                // is 0 and each share becomes NaN.
                it.flowSource.forEach { flowSource ->
                    flowSource.visitorPercent = (flowSource.visitorNum / total)
                }

                // Example: 4 sources give 4 slices, 6 give 6, and 8 give 5 named slices plus the
                // remainder.
                var cycleCount = if (it.flowSource.size > 6) 5 else it.flowSource.size
                // A remainder only comes with more than six sources, where the count is already 5,
                // so this keeps five named slices either way.
                if (otherPercent > 0f) {
                    cycleCount = 5
                }
                // i stays below six, so colors.get(i) never goes past the six colours.
                for (i in 0 until cycleCount) {

                    pieDataList.add(PieChart.PieceDataHolder(it.flowSource.get(i).visitorNum.toFloat(), Color.parseColor(colors.get(i)),
                        (it.flowSource[i].visitorFrom + ", ${numberFormat.format(it.flowSource[i].visitorPercent)}")))
                }
                if (otherPercent > 0f) {

                    // Named slices then use colours 0 to 4, so the sixth colour marks only the
                    // remainder.
                    pieDataList.add(PieChart.PieceDataHolder(otherPercent, Color.parseColor(colors[5]),
                        ("其他, ${numberFormat.format((otherPercent / total))}")))
                }

                containerView.flowSourcePieChart.setData(pieDataList)

                containerView.flowSourceListLable.visibility = View.VISIBLE
                // Holders are reused, so without this, rows from an earlier bind would stay above
                // the new ones.
                containerView.flowSourceListLL.removeAllViews()
                it.flowSource.forEach { flowSource ->

                    val rowView = LayoutInflater.from(containerView.context)
                        .inflate(R.layout.data_centre_product_flow_source_list_item, containerView, false)
                    containerView.flowSourceListLL.addView(rowView)
                    rowView.SourceName.text = flowSource.visitorFrom
                    rowView.SourceNum.text = flowSource.visitorNum.toString()
                    // Sets at most three integer digits, enough for 100%.
                    rowView.SourcePercent.text = numberFormat.format(flowSource.visitorPercent)
                }


                // Cleared even when analysis is null, so a bind without analysis shows no old
                // rows.
                containerView.flowSourceAnalyzeLL.removeAllViews()
                productFlowSourceVM.header.analysis?.apply {

                    // An empty title hides the header, while content rows are still added below.
                    if (this.title.isEmpty()) {
                        containerView.flowSourceTV.visibility = View.GONE
                    } else {
                        containerView.flowSourceTV.visibility = View.VISIBLE
                        containerView.flowSourceTV.text = this.title
                    }

                    contents.forEach { content ->

                        val rowView = LayoutInflater.from(containerView.context)
                            .inflate(R.layout.data_centre_flow_analyze_item, containerView, false)
                        containerView.flowSourceAnalyzeLL.addView(rowView)

                        rowView.sourceAnalyzeContentTv.text = content.text

                        // Rows are inflated fresh, so without learnMore the text view keeps its
                        // layout default.
                        if (!content.learnMore.isNullOrEmpty()) {

                            val spanBuilder = SpanTextBuilder()
                            spanBuilder.append(content.learnMore, MfwTypefaceUtils.getBoldSpan(containerView.context))
                            rowView.learnContentTv.text = spanBuilder
                        }

                    }

                }
            }

            // Hides the labels and clears the chart and rows only when the body exists and its
            // list is null or empty. A null body leaves them as they were.
            if (productFlowSourceVM.body?.let { it.flowSource.isNullOrEmpty() } == true) {
                containerView.flowSourceListLable.visibility = View.GONE
                containerView.flowSourceTV.visibility = View.GONE
                // Passing an empty list clears the chart, so slices from an earlier bind are not
                // left showing.
                containerView.flowSourcePieChart.setData(mutableListOf())
                containerView.flowSourceListLL.removeAllViews()
            }
        }

    }
}
