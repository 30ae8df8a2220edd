/*
 * Fills a ranking card laid out from view_data_centre_ranking_list, which holds a banner title,
 * three column headers, a RecyclerView of rows and an empty-state view. Each setter looks up its
 * child in the inflated view and returns the card, so calls can be chained. The view must already
 * be inflated, because every setter dereferences it with !!.
 */
package com.calterio.merchant.datacentre.view.ranking

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.datacentre.view.BaseDataCenterView

/**
 * A ranking card: the card title, a banner title, three column titles and the ranked rows; "暂无数据" until rows
 * come.
 */
class DataCenterRankingListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseDataCenterView<DataCenterRankingListView>(context, attrs, defStyle) {

    /**
     * attachToRoot is false, so the inflated view is returned unattached to container.
     */
    override fun getLayoutView(): View =
        LayoutInflater.from(context).inflate(R.layout.view_data_centre_ranking_list, container, false)

    override fun initChildView() {
        // A vertical LinearLayoutManager stacks the rows one per line.
        view!!.findViewById<RecyclerView>(R.id.rankingList).layoutManager = LinearLayoutManager(context)
    }

    fun setBannerTitle(title: String?): DataCenterRankingListView {
        val banner = view!!.findViewById<TextView>(R.id.bannerTitle)
        banner.text = title
        // A null or empty title hides the banner with GONE, so no blank strip is left in the
        // layout.
        banner.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setLeftColumnTitle(res: Int) = setColumnTitle(R.id.leftColumnTitle, res)

    fun setMiddleColumnTitle(res: Int) = setColumnTitle(R.id.middleColumnTitle, res)

    fun setRightColumnTitle(res: Int) = setColumnTitle(R.id.rightColumnTitle, res)

    private fun setColumnTitle(id: Int, res: Int): DataCenterRankingListView {
        // A resource id of 0 clears the header instead of going to getString, which throws for an
        // id of 0.
        view!!.findViewById<TextView>(id).text = if (res != 0) context.getString(res) else ""
        return this
    }

    fun setListAdapter(adapter: RecyclerView.Adapter<*>): DataCenterRankingListView {
        view!!.findViewById<RecyclerView>(R.id.rankingList).adapter = adapter
        // The empty view is decided once, from the item count at this call: an adapter with 0
        // items shows it, and one with 3 items hides it.
        view!!.findViewById<View>(R.id.rankingEmpty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        return this
    }
}
