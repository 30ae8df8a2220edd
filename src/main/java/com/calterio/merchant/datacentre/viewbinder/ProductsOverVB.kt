/*
 * Shows a product ranking card in a multitype list. The binder hands out one kept holder, and each
 * bind passes the view model to the holder's setData. The first time setData gets a non-empty
 * list, it sets the column titles from the model's type, builds the row adapter and sets up the
 * time-range filter; later binds only swap the rows. Picking a filter item asks the presenter for
 * a new product list, passing the chosen time range and the header's request key.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.ProductOverView
import com.calterio.merchant.data.datacentre.ProductsOverview
import com.calterio.merchant.data.datacentre.viewmodel.ProductsOverviewViewModel
import com.calterio.merchant.datacentre.DataCentrePresenter
import com.calterio.merchant.datacentre.adapter.DataCenterFilterAdapter
import com.calterio.merchant.datacentre.adapter.DataCenterProductOverviewAdapter
import com.calterio.merchant.datacentre.view.DataCenterTitleView
import com.calterio.merchant.datacentre.view.ranking.DataCenterRankingListView
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Binds ProductsOverviewViewModel items to a cached holder built on DataCenterRankingListView; a
 * new one is built only while the cached one's view is in the list.
 */
class ProductsOverVB(val presenter: DataCentrePresenter) : ItemViewBinder<ProductsOverviewViewModel, ProductsOverVB.ProductsOverviewHolder>() {

    /**
     * Kept on the binder rather than the holder, so a holder built later replaces it when that
     * holder sets up its own filter.
     */
    private var filterAdapter: DataCenterFilterAdapter? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductsOverviewHolder {
        // The holder is returned again on later calls unless its view is already in the list, so
        // binds mostly rewrite the same view; needs presenter.view with a non-null context or this
        // throws.
        if (null == productsOverviewHolder || productsOverviewHolder!!.itemView.parent != null) {
            // adapter here is the MultiTypeAdapter this binder is registered with, handed to the
            // holder.
            productsOverviewHolder = ProductsOverviewHolder(DataCenterRankingListView(presenter.view?.context!!), adapter)

        }
        return productsOverviewHolder!!
    }

    override fun onBindViewHolder(holder: ProductsOverviewHolder, item: ProductsOverviewViewModel) {
        holder.setData(item)
    }

    internal var productsOverviewHolder: ProductsOverviewHolder? = null

    inner class ProductsOverviewHolder(itemView: DataCenterRankingListView, var multiTypeAdapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {
        /**
         * Compared with model.type: 0 picks the sale-volume column title and 1 picks the
         * visit-volume title.
         */
        var TYPE_PRODUCT_SALE_RANKING = 0
        var TYPE_PRODUCT_VISIT_RANKING = 1
        private var productOverviewList: List<ProductOverView>? = null
        private var adapter: DataCenterProductOverviewAdapter? = null

        /**
         * A null model leaves the view exactly as it was.
         */
        fun setData(model: ProductsOverviewViewModel?) {
            model?.let {
                var countTypeStrId = if (it.type == TYPE_PRODUCT_SALE_RANKING) R.string.data_center_overview_column_sale_volume else if (it.type == TYPE_PRODUCT_VISIT_RANKING) R.string.data_center_overview_column_visit_volume else TYPE_PRODUCT_SALE_RANKING

                //dataCenterRankingListView init begin
                (itemView as DataCenterRankingListView).setMainTitle(model.header.title)
                        .setLeftColumnTitle(R.string.data_center_overview_column_index)
                        .setMiddleColumnTitle(R.string.data_center_overview_column_productname)
                        .setRightColumnTitle(countTypeStrId)
                        .showContainerBottomSpace()
                //dataCenterRankingListView init end

                //dataCenterRankingListView adapter init begin
                if (model.body?.productOverviewList?.list.isNullOrEmpty() && adapter == null)
                    // An empty or missing list before the first one creates no adapter; later it
                    // empties the rows below.
                    return@let
                // If adapter is still null at this point, the check above has already shown this
                // list is non-empty, so the !! below cannot fail.
                productOverviewList = model.body?.productOverviewList?.list
                if (adapter == null) {
                    adapter = DataCenterProductOverviewAdapter(itemView.context, productOverviewList!!)
                    (itemView as DataCenterRankingListView).setListAdapter(adapter!!)

                    // header must be a ProductsOverview here or the cast throws. The filter is set
                    // up only alongside the first adapter, so a different time range in a later
                    // model does not rebuild it.
                    val timeRange = (model.header as ProductsOverview).timeRange
                    // With no time ranges the card shows rows but no filter.
                    if (timeRange.isNullOrEmpty()) return@let
                    filterAdapter = DataCenterFilterAdapter(timeRange)
                    (itemView as DataCenterRankingListView).setFilterAdapter(filterAdapter!!).setFilterOnItemClickListener(object : DataCenterTitleView.OnFilterItemClickListener {
                        override fun onFilterItemClick(view: View, position: Int) {
                            val params = HashMap<String, String>()
                            // position indexes the timeRange captured at setup; for example, a tap
                            // on the second filter item sends timeRange[1].key as time_range.
                            params["time_range"] = timeRange[position].key
                            params["key"] = model.header.requestKey
                            // The listener is created once, so it always requests with the model
                            // and header captured from that first setup bind.
                            presenter.getProductOverviewList(model, params)
                        }
                    })
                    return@let
                }
                // Later binds reuse the adapter and filter and only hand over the new list, which
                // may be null.
                adapter?.setDataLists(productOverviewList)
                adapter?.notifyDataSetChanged()

                //dataCenterRankingListView adapter init end
            }
        }

    }

}
