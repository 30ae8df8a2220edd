/*
 * Shows a staff ranking card with two lists from one StaffOverviewViewModel: one ranked by sale
 * volume, the other by conversion rate. The binder keeps one holder, whose two ranking views are
 * looked up once from the inflated layout. Each bind sets titles and column headers on both lists
 * and gives each a fresh adapter when its data is present.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.viewmodel.StaffOverviewViewModel
import com.calterio.merchant.datacentre.DataCentrePresenter
import com.calterio.merchant.datacentre.adapter.DataCenterStaffOverviewAdapter
import com.calterio.merchant.datacentre.view.ranking.DataCenterRankingListView
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds StaffOverviewViewModel items to a cached holder showing a sale top list and a conversion
 * top list.
 */
class StaffOverVB(private val presenter: DataCentrePresenter) : ItemViewBinder<StaffOverviewViewModel, StaffOverVB.StaffOverviewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StaffOverviewHolder {
        // The layout is inflated again only when the kept holder's view is already in the list.
        if (null == staffOverviewHolder || staffOverviewHolder!!.itemView.parent != null) {
            // Inflated with no parent, so layout attributes on the layout's root are not applied
            // from the list at inflation time.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_data_center_staff_overview, null)
            staffOverviewHolder = StaffOverviewHolder(itemView)
        }
        return staffOverviewHolder!!
    }

    override fun onBindViewHolder(holder: StaffOverviewHolder, item: StaffOverviewViewModel) {
        holder.setData(item)
    }

    /**
     * Returned by every onCreateViewHolder call until its view is attached, and replaced then.
     */
    private var staffOverviewHolder: StaffOverviewHolder? = null

    inner class StaffOverviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both ranking views are found once per holder and reused on every bind.
         */
        private val staffOverviewSaleTopList: DataCenterRankingListView = itemView.findViewById(R.id.staffOverviewSaleTopList)
        private val staffOverviewConversionTopList: DataCenterRankingListView = itemView.findViewById(R.id.staffOverviewConversionTopList)

        fun setData(model: StaffOverviewViewModel?) {
            // Without a body nothing is changed, not even the titles.
            if (model?.body == null) return
            // Only the sale list carries the card's main title and the date subtitle built from
            // dataRange. saleRequestKey must be non-null or the !! throws.
            staffOverviewSaleTopList
                    .setMainTitle(model.header.title)
                    .setSubTitle(R.string.data_center_count_date_template, model.header.dataRange)
                    .hideTitleDivider()
                    .setBannerTitle(model.header?.saleRequestKey!!.title)
                    .setLeftColumnTitle(R.string.data_center_overview_column_index)
                    .setMiddleColumnTitle(R.string.data_center_overview_column_nickname)
                    .setRightColumnTitle(R.string.data_center_overview_column_sale_volume)
            // A new adapter is made on every bind that has a list; a null list leaves the previous
            // rows on screen.
            if (model.body?.saleTopList != null) {
                model.body?.saleTopList?.list?.let {
                    staffOverviewSaleTopList.setListAdapter(DataCenterStaffOverviewAdapter(itemView.context, it))
                }
            }
            // The conversion list gets only a banner and column titles; conversationRequestKey
            // must be non-null or the !! throws.
            staffOverviewConversionTopList
                    .setBannerTitle(model.header.conversationRequestKey!!.title)
                    .setLeftColumnTitle(R.string.data_center_overview_column_index)
                    .setMiddleColumnTitle(R.string.data_center_overview_column_nickname)
                    .setRightColumnTitle(R.string.data_center_overview_column_conversion_rate)
            // Same rule as the sale list: missing data keeps whatever adapter was set before.
            if (model.body?.conversionTopList != null) {
                model.body?.conversionTopList?.list?.let {
                    staffOverviewConversionTopList.setListAdapter(DataCenterStaffOverviewAdapter(itemView.context, it))
                }
            }
        }

    }

}
