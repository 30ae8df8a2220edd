/*
 * Renders the home data panel as two grids. The first two dataPanel entries go into the big grid
 * with three text fields, and up to six more go into the little grid with two text fields. The
 * grids are cleared on each bind, because a recycled holder would otherwise keep the cells from
 * its earlier item. The "check more" link sends the data centre page URI to the listener.
 */
package com.calterio.merchant.home.viewbinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.jump.PageUtils
import com.calterio.merchant.R
import com.calterio.merchant.data.home.PanelDataItemModel
import com.calterio.merchant.data.home.PanelDataModel
import com.calterio.merchant.events.PageConfig
import com.calterio.merchant.home.ItemClickListener

class HomeDataPanelViewHolder(val itemClickListener: ItemClickListener, val containerView: View) : RecyclerView.ViewHolder(containerView) {

    init {
        containerView.findViewById<TextView>(R.id.tvCheckMore).setOnClickListener {
            // Appends "?tab=default" to the URI that PageUtils resolves for the data centre page
            // name.
            itemClickListener?.onHomeItemClick(PageUtils.getPageUri(PageConfig.MERCHANT_PAGE_DATA_CENTRE) + "?tab=default")
        }
    }

    /**
     * Appends one inflated cell per item and never clears the grids, so callers must clear them
     * first.
     */
    private fun setView(bigItems: List<PanelDataItemModel>, littleItems: List<PanelDataItemModel>) {
        for (item in bigItems) {
            // The grid is passed as parent so the inflater can read layout attributes, but
            // attachToRoot is false because addView attaches the cell with its own GridLayout
            // params below.
            val itemView = LayoutInflater.from(itemView.context).inflate(R.layout.home_data_big_item_layout, containerView.findViewById(R.id.bigStylePanel), false)
            // UNDEFINED position with weight 1f in both row and column lets the GridLayout
            // auto-place each cell and share space equally.
            val layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1, 1f))
            layoutParams.setGravity(Gravity.CENTER)
            containerView.findViewById<GridLayout>(R.id.bigStylePanel).addView(itemView, layoutParams)

            itemView.findViewById<TextView>(R.id.top_title).text = item.title
            itemView.findViewById<TextView>(R.id.center_title).text = item.amount
            itemView.findViewById<TextView>(R.id.bottom_title).text = item.subTitle
        }

        // Little cells show only the title and the amount; there is no subtitle.
        for (item in littleItems) {
            val itemView = LayoutInflater.from(itemView.context).inflate(R.layout.home_data_little_item_layout, containerView.findViewById(R.id.littleStylePanel), false)
            val layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1, 1f))
            layoutParams.setGravity(Gravity.CENTER)
            containerView.findViewById<GridLayout>(R.id.littleStylePanel).addView(itemView, layoutParams)

            itemView.findViewById<TextView>(R.id.top_title).text = item.title
            itemView.findViewById<TextView>(R.id.bottom_title).text = item.amount
        }
    }

    /**
     * dataPanel must be non-null here, since every access uses the !! operator.
     */
    fun setData(item: PanelDataModel) {
        // Clearing both grids first keeps a rebound holder from piling new cells onto the old
        // ones.
        containerView.findViewById<GridLayout>(R.id.bigStylePanel).removeAllViews()
        containerView.findViewById<GridLayout>(R.id.littleStylePanel).removeAllViews()

        // With 2 to 8 entries, 2 are big and the rest are little; for example, 5 gives 2 big and 3
        // little, and exactly 2 gives 2 big and an empty little grid. With 0 or 1 entry neither
        // branch runs, so both grids stay empty.
        if (item.dataPanel!!.size >= 2 && item.dataPanel!!.size < 9) {
            setView(item.dataPanel!!.subList(0, 2), item.dataPanel!!.subList(2, item.dataPanel!!.size))
        } else if (item.dataPanel!!.size > 8) {
            // Above 8 entries only indices 2 to 7 go to the little grid; for example, 12 entries
            // give 2 big, 6 little and 4 not shown.
            setView(item.dataPanel!!.subList(0, 2), item.dataPanel!!.subList(2, 8))
        }
    }
}
