/*
 * Shows a horizontal row of quota cards with one card selected at a time. Each card shows a title,
 * a value, a change percent and a subtitle. setData replaces the list and redraws every card.
 * Selection is tracked by selectedPosition, which starts at 0, and by currentSelected, the view
 * last bound at that position. Tapping a different card moves the highlight and passes that Quota
 * to onQuotaClickListener; tapping the selected card does nothing.
 */
package com.calterio.merchant.datacentre.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.Quota
import com.calterio.ui.sdk.utils.IconUtils

/**
 * @description 趋势图quota模块
 */
class TrendChartQuotaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    /**
     * The adapter is created once, and setData only swaps its list.
     */
    private val quotaAdapter = QuotaAdapter()

    var onQuotaClickListener: ((Quota) -> Unit)? = null

    init {
        adapter = quotaAdapter
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter?.notifyDataSetChanged()
    }

    /**
     * selectedPosition is kept across calls, so after new data the card at the same index stays
     * highlighted and no click callback fires.
     */
    fun setData(quotaListKey: List<Quota>) {
        quotaAdapter.list = quotaListKey
        adapter?.notifyDataSetChanged()
    }

    inner class QuotaAdapter : RecyclerView.Adapter<QuotaAdapter.TrendViewHolder>() {

        internal var list: List<Quota> = emptyList()
        /**
         * Selection is held on a position; currentSelected is the View last bound to it.
         */
        var currentSelected: View? = null
        /**
         * It starts at 0, so the first card shows as selected without any click or callback.
         */
        private var selectedPosition = 0

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
            holder.setData(list[position])
            // Setting the state from position on every bind keeps recycled views correct. It also
            // points currentSelected at the view that the click handler must clear.
            holder.itemView.isSelected = position == selectedPosition
            if (position == selectedPosition) currentSelected = holder.itemView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.data_centre_trend_quota, parent, false)
            return TrendViewHolder(itemView)
        }

        inner class TrendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                // The first holder created marks itself selected before any bind; onBindViewHolder
                // then sets the final state from position.
                if (currentSelected == null) {
                    itemView.isSelected = true
                    currentSelected = itemView
                }
                itemView.setOnClickListener {
                    val pos = adapterPosition
                    // Clicks are ignored when the holder has no adapter position or is already
                    // selected.
                    if (pos != RecyclerView.NO_POSITION && pos != selectedPosition) {
                        currentSelected?.isSelected = false
                        itemView.isSelected = true
                        currentSelected = itemView
                        selectedPosition = pos
                        onQuotaClickListener?.invoke(list[pos])
                    }
                }
            }

            fun setData(quota: Quota) {
                itemView.findViewById<TextView>(R.id.tvQuotaName).text = quota.title
                itemView.findViewById<TextView>(R.id.tvQuota).text = quota.value
                // A card counts as flat when up is 0, or percentDiff is exactly "0%", null or
                // empty. For example, up=1 with percentDiff "0%" still shows the fixed label, a
                // white shape and a disabled state.
                if (quota.up == 0 || "0%" == quota.percentDiff || quota.percentDiff.isNullOrEmpty()) {
                    IconUtils.setCompoundDrawable(itemView.findViewById<TextView>(R.id.tvUp), R.drawable.shape_white,
                        Gravity.START)
                    itemView.findViewById<TextView>(R.id.tvUp).text = "持平"
                    itemView.findViewById<TextView>(R.id.tvUp).isEnabled = false
                    itemView.findViewById<TextView>(R.id.tvLastTime).text = quota.subTitle
                } else {
                    IconUtils.setCompoundDrawable(itemView.findViewById<TextView>(R.id.tvUp),
                        R.drawable.selector_data_centre_quota_up_down,
                        Gravity.START)
                    itemView.findViewById<TextView>(R.id.tvUp).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvUp).text = quota.percentDiff
                    // Enabled is true only when up is 1, and the up/down selector drawable takes
                    // its look from this state.
                    itemView.findViewById<TextView>(R.id.tvUp).isEnabled = quota.up == 1
                    itemView.findViewById<TextView>(R.id.tvLastTime).text = quota.subTitle
                }
            }
        }
    }
}
