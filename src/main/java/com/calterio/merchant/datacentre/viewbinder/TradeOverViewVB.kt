/*
 * Binds the trade overview card of the data centre list: an anonymous BaseDataCenterView inflates
 * the overview layout and becomes the item view. Its ViewHolder fills the titles, business-line
 * filters, shop level, rank change, level chart and sales target from a TradeOverViewVM. A full
 * bind rebuilds the filter list, while a bind with a String payload refreshes only the rest of the
 * card. The nested FilterAdapter shares the ViewHolder's mutable list and keeps the selected
 * position. On a tap it asks the DataCentrePresenter for trade detail data, using the tapped
 * line's key and the view model bound last.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.NK
import com.calterio.merchant.data.datacentre.TradeOverview
import com.calterio.merchant.data.datacentre.viewmodel.TradeOverViewVM
import com.calterio.merchant.datacentre.DataCentrePresenter
import com.calterio.merchant.datacentre.view.BaseDataCenterView
import com.calterio.merchant.datacentre.view.ShopLevelChartView
import com.calterio.ui.sdk.utils.IconUtils
import com.calterio.ui.sdk.utils.MfwTypefaceUtils
import java.util.Collections
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import span.SpanTextBuilder

// the views of data_centre_trade_overview and data_centre_trade_bussiness_line_item, by id
private val View.bussinessLinesRV: RecyclerView get() = findViewById(R.id.bussinessLinesRV)
/**
 * Each of these getters runs findViewById on every access; nothing is cached.
 */
private val View.shopLevelTV: TextView get() = findViewById(R.id.shopLevelTV)
private val View.shopLevelRank: TextView get() = findViewById(R.id.shopLevelRank)
private val View.shopLevelChart: ShopLevelChartView get() = findViewById(R.id.shopLevelChart)
private val View.saleTargetTV: TextView get() = findViewById(R.id.saleTargetTV)
private val View.filterTV: TextView get() = findViewById(R.id.filterTV)

class TradeOverViewVB(private val presenter: DataCentrePresenter) :
    ItemViewBinder<TradeOverViewVM, TradeOverViewVB.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TradeOverViewVB.ViewHolder {
        return object : BaseDataCenterView<Any>(parent.context) {

            override fun getLayoutView(): View {
                // Inflated against the base view's container for layout parameters, without
                // attaching it.
                return LayoutInflater.from(parent.context)
                    .inflate(R.layout.data_centre_trade_overview, container, false)
            }

            override fun initChildView() {

            }

        }.run { ViewHolder(this) }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TradeOverViewVM) {
        holder.setData(item)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TradeOverViewVM,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is used, and it must be a String or the cast throws; it becomes
        // the section, so the business-line list is left as it is.
        if (payloads.isNotEmpty()) {
            holder.setData(item, payloads[0] as String)
        }
        // With no payload this falls back to a full bind, whose section defaults to empty.
        if (payloads.isEmpty()) onBindViewHolder(holder, item)
    }


    inner class ViewHolder(override val containerView: BaseDataCenterView<Any>) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Shared by reference with filterAdapter, so clearing and refilling it in setData changes
         * what the adapter shows after the notify call.
         */
        private val list: MutableList<NK> = mutableListOf()
        private val filterAdapter = FilterAdapter(list)

        fun setData(item: TradeOverViewVM, section: String = "") {
            // Kept on the adapter so filter taps can send the current view model to the presenter;
            // until this first runs, taps do nothing.
            filterAdapter.tradeOverViewVM = item
            containerView.showContainerBottomSpace()
            containerView.setMainTitle(item.header.title)
            containerView.setSubTitle("统计时间： ${item.header.countDate}")
            // An empty section means a full refresh, so the business-line filters are rebuilt
            if (section.isEmpty()) {
                list.clear()
                // The header must be a TradeOverview here, otherwise the cast throws.
                list.addAll((item.header as TradeOverview).businessLines)
                containerView.bussinessLinesRV.adapter?.notifyDataSetChanged()
            }
            item.body?.let {
                containerView.shopLevelTV.text = "店铺处于第${it.level}等级"
                // A nonzero rankDiff shows its number, with colour and arrow chosen by up: up == 1
                // gives c_FF5B4D and the up icon, and any other value gives c_44c566 and the down
                // icon. For example, rankDiff 3 with up 1 shows 3名 with the up arrow. Zero shows a
                // fixed text in c_44c566, with shape_white in the arrow slot.
                if (it.rankDiff != 0) {
                    containerView.shopLevelRank.text = "${it.rankDiff}名"
                    if (item.body?.up == 1) {
                        containerView.shopLevelRank.setTextColor(
                            ContextCompat.getColor(
                                containerView.context,
                                R.color.c_FF5B4D
                            )
                        )
                        IconUtils.setCompoundDrawable(
                            containerView.shopLevelRank,
                            R.drawable.ic_data_center_change_up,
                            Gravity.START
                        )
                    } else {
                        containerView.shopLevelRank.setTextColor(
                            ContextCompat.getColor(
                                containerView.context,
                                R.color.c_44c566
                            )
                        )
                        IconUtils.setCompoundDrawable(
                            containerView.shopLevelRank,
                            R.drawable.ic_data_center_change_down,
                            Gravity.START
                        )
                    }
                } else {
                    containerView.shopLevelRank.text = "持平"
                    containerView.shopLevelRank.setTextColor(
                        ContextCompat.getColor(
                            containerView.context,
                            R.color.c_44c566
                        )
                    )
                    IconUtils.setCompoundDrawable(
                        containerView.shopLevelRank,
                        R.drawable.shape_white,
                        Gravity.START
                    )
                }

                val levels = it.levelGmv

                if (levels.size > 1) {
                    // Orders the level thresholds ascending by their Long value before the chart
                    // reads them; for example 500, 100, 300 become 100, 300, 500. A list with zero
                    // or one entry is skipped.
                    Collections.sort(levels) { o1, o2 ->
                        o1.toLong().compareTo(o2.toLong())
                    }
                }
                containerView.shopLevelChart.setScaleListWithAnim(
                    it.levelGmv,
                    it.gmv.toLong()
                )

                val saleTargetText = SpanTextBuilder()
                saleTargetText.append("本月销售目标已完成 ")
                // Only the completion percentage gets the bold span; the text before it and the
                // amounts after it keep the normal style.
                saleTargetText.appendWithSpan(it.finishPercent, MfwTypefaceUtils.getBoldSpan(containerView.context))
                saleTargetText.append(" (￥${it.finishTarget}/￥${it.target})")
                containerView.saleTargetTV.text = saleTargetText
            }

        }

        init {
            // Attached once per ViewHolder, so the same FilterAdapter and list serve every later
            // bind of this holder.
            containerView.bussinessLinesRV.adapter = filterAdapter

            containerView.bussinessLinesRV.addItemDecoration(object :
                RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every item except the first gets a left gap of DPIUtil._dp8, so space
                    // appears only between items and not before the first one.
                    outRect.left =
                        if (parent.getChildAdapterPosition(view) == 0) 0 else DPIUtil._dp8
                }
            })

            containerView.shopLevelChart.setContinuous(false)
            containerView.shopLevelChart.setShowScaleText(false)

        }
    }

    inner class FilterAdapter(val list: List<NK>) :
        RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
        /**
         * Starts at 0, so the first business line shows as selected before any tap.
         */
        var selectedPosition = 0
        var tradeOverViewVM: TradeOverViewVM? = null
        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.setData(list[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.data_centre_trade_bussiness_line_item, parent, false)
                .run {
                    FilterViewHolder(this)
                }
        }


        inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    // Taps are ignored until a view model is bound, and also when the tapped item
                    // is already selected, so reselecting sends no request.
                    if (tradeOverViewVM != null && selectedPosition != adapterPosition) {
                        selectedPosition = adapterPosition
                        // Rebinds every item so each one recomputes isSelected against the new
                        // selectedPosition.
                        notifyDataSetChanged()
                        (itemView.tag as NK).apply {
                            // The NK comes from the tag stored by setData; its key and the bound
                            // view model go to the presenter.
                            presenter.getTradeDetailData(this.key, tradeOverViewVM!!)
                        }
                    }
                }
            }

            fun setData(item: NK) {
                itemView.filterTV.text = item.name
                // The tag carries the NK so the click listener, which is set once in init, can
                // read the item currently shown.
                itemView.tag = item
                itemView.isSelected = adapterPosition == selectedPosition
            }

        }

    }

}
