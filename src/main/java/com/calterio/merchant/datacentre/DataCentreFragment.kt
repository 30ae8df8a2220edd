/*
 * Shows one data centre tab as a pull-to-refresh list of cards, and each card type is drawn by its
 * own binder in a MultiTypeAdapter. The tab index from the arguments decides which presenter call
 * loads the data: 0 for home, 1 for flow and 2 for trade. The presenter returns results through
 * setData, setFilter and the notifyDataChanged methods. The fragment reports the last visible item
 * position to the presenter on each scroll and after each new data set. A click on the filter view
 * reloads the tab.
 */
package com.calterio.merchant.datacentre

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.fragment.BaseFragment
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.Filter
import com.calterio.merchant.data.datacentre.viewmodel.FooterVM
import com.calterio.merchant.data.datacentre.viewmodel.NoticeVM
import com.calterio.merchant.data.datacentre.viewmodel.OtaGradeViewModel
import com.calterio.merchant.data.datacentre.viewmodel.ProductFlowSourceVM
import com.calterio.merchant.data.datacentre.viewmodel.ProductsOverviewViewModel
import com.calterio.merchant.data.datacentre.viewmodel.StaffOverviewViewModel
import com.calterio.merchant.data.datacentre.viewmodel.TradeOverViewVM
import com.calterio.merchant.data.datacentre.viewmodel.TradeRateVM
import com.calterio.merchant.data.datacentre.viewmodel.TrendViewModel
import com.calterio.merchant.data.datacentre.viewmodel.ViewModel
import com.calterio.merchant.datacentre.view.FilterView
import com.calterio.merchant.datacentre.viewbinder.DataCentreFooterVB
import com.calterio.merchant.datacentre.viewbinder.DataCentreNoticeVB
import com.calterio.merchant.datacentre.viewbinder.OtaGradeVB
import com.calterio.merchant.datacentre.viewbinder.ProductFlowSourceVB
import com.calterio.merchant.datacentre.viewbinder.ProductsOverVB
import com.calterio.merchant.datacentre.viewbinder.StaffOverVB
import com.calterio.merchant.datacentre.viewbinder.TradeOverViewVB
import com.calterio.merchant.datacentre.viewbinder.TradeRateVB
import com.calterio.merchant.datacentre.viewbinder.TrendVB
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView
import me.drakeet.multitype.MultiTypeAdapter

// the views of fragment_data_centre, by id
private val View.rv: RefreshRecycleView? get() = findViewById(R.id.rv)
private val View.filter: FilterView? get() = findViewById(R.id.filter)

class DataCentreFragment : BaseFragment() {

    companion object {
        private const val TAB_POSITION = "tab_position"
        /**
         * The page index goes into the arguments, so it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(position:Int) = DataCentreFragment().apply {
            arguments = Bundle().apply {
                putInt(TAB_POSITION,position)
            }
        }
    }

    // Tab index read from the arguments in init; it picks the load in loadData.
    private var position: Int = 0
    private lateinit var presenter: DataCentrePresenter
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager


    override fun getLayoutId(): Int {
        return R.layout.fragment_data_centre
    }

    override fun getPageName(): String {
        return ""
    }

    override fun needPageEvent(): Boolean {
        return false
    }

    override fun init() {
        // Missing arguments fall back to tab 0, the home data.
        position = arguments?.getInt(TAB_POSITION) ?: 0
        presenter = DataCentrePresenter(this)
        adapter = MultiTypeAdapter()
        // Each view model class is paired with its binder; an item whose class is not registered
        // here makes the adapter fail when the list is shown.
        adapter.register(TradeOverViewVM::class.java,TradeOverViewVB(presenter))
        adapter.register(TrendViewModel::class.java,TrendVB(presenter))
        adapter.register(OtaGradeViewModel::class.java,OtaGradeVB())
        adapter.register(StaffOverviewViewModel::class.java,StaffOverVB(presenter))
        adapter.register(ProductsOverviewViewModel::class.java,ProductsOverVB(presenter))
        adapter.register(ProductFlowSourceVM::class.java,ProductFlowSourceVB())
        adapter.register(TradeRateVM::class.java,TradeRateVB())
        adapter.register(NoticeVM::class.java,DataCentreNoticeVB())
        adapter.register(FooterVM::class.java,DataCentreFooterVB())

        // Load-more is off, and setData also switches pull-to-refresh off after each load, so
        // loadData is the only way to refresh.
        mView?.rv?.setPullLoadEnable(false)
        mView?.rv?.getRecyclerView()?.setPadding(0,0,0,0)
        mView?.rv?.adapter = adapter

        // Kept in a field because both the scroll listener and setData ask it for the last visible
        // position.
        linearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        mView?.rv?.setLayoutManager(linearLayoutManager)
        mView?.rv?.addOnScrollListener(object : RefreshRecycleView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled runs on each scroll step, so the presenter can receive the same
                // position many times.
                val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
                presenter.onRecyclerViewOnScrolled(lastPosition)
            }
        })
        // A filter click reruns the same load as on start and shows the refresh indicator again.
        mView?.filter?.onFilterClickListener = {
            loadData()
        }
        loadData()
    }

    private fun loadData(){
        // Refresh is switched back on first, because setData turned it off after the previous
        // load.
        mView?.rv?.setPullRefreshEnable(true)
        mView?.rv?.autoRefresh()
        // A position outside 0 to 2 still shows the refresh indicator but calls no presenter load.
        when(position){
            0 -> {
                (mView?.rv?.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
                presenter.getHomeData()
            }
            1 -> {
                presenter.getFlowData()
            }
            2 -> {
                presenter.getTradeData()
            }
        }
    }

    fun notifyDataChanged(position:Int){
        // A non-null payload lets a binder that reads payloads update in place; the empty string
        // names no section.
        adapter.notifyItemChanged(position,"")
    }

    fun notifyDataChanged(position:Int,section:String){
        // section is passed as the payload, so the binder can tell which part of the card changed.
        adapter.notifyItemChanged(position,section)
    }
    fun setData(list:ArrayList<ViewModel<*,*>>){
        // Ends the refresh indicator, then disables pull-to-refresh 1500 ms later.
        mView?.rv?.refreshComplete()
        mView?.rv?.postDelayed({
            mView?.rv?.setPullRefreshEnable(false)
        },1500)
        // Replaces every item and redraws the whole list.
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
        // Reported right away because a new list may never scroll; the layout has not run yet, so
        // this reflects the old layout and is -1 when nothing was laid out.
        presenter.onRecyclerViewOnScrolled(linearLayoutManager.findLastVisibleItemPosition())
    }

    fun setFilter(filter: Filter?){
        // The filter may be null and is passed to the view unchanged.
        mView?.filter?.refreshData(filter)
    }


}
