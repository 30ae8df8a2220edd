/*
 * Drives the data-centre screen. getHomeData, getTradeData and getFlowData each fetch one page
 * layout and clear the shared list. They turn every section present in the response into a view
 * model whose position is its index, attach a deferred action that fetches that section's detail,
 * append a footer and hand the list to the fragment. onRecyclerViewOnScrolled later runs those
 * actions for rows near the visible range. Each detail callback fills the view model's body,
 * updates its loading flags and asks the fragment to redraw that one position, sometimes with a
 * payload string.
 */
package com.calterio.merchant.datacentre

import com.android.volley.VolleyError
import com.calterio.core.login.LoginCommon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.data.datacentre.DataCentreFlowModelRes
import com.calterio.merchant.data.datacentre.DataCentreHomeModelRes
import com.calterio.merchant.data.datacentre.DataCentreTradeModelRes
import com.calterio.merchant.data.datacentre.TrendOverview
import com.calterio.merchant.data.datacentre.viewmodel.FooterVM
import com.calterio.merchant.data.datacentre.viewmodel.NoticeVM
import com.calterio.merchant.data.datacentre.viewmodel.OtaGradeViewModel
import com.calterio.merchant.data.datacentre.viewmodel.ProductFlowSourceVM
import com.calterio.merchant.data.datacentre.viewmodel.ProductOverviewData
import com.calterio.merchant.data.datacentre.viewmodel.ProductsOverviewViewModel
import com.calterio.merchant.data.datacentre.viewmodel.QuotaData
import com.calterio.merchant.data.datacentre.viewmodel.StaffOverviewData
import com.calterio.merchant.data.datacentre.viewmodel.StaffOverviewViewModel
import com.calterio.merchant.data.datacentre.viewmodel.TradeOverViewVM
import com.calterio.merchant.data.datacentre.viewmodel.TradeRateVM
import com.calterio.merchant.data.datacentre.viewmodel.TrendViewModel
import com.calterio.merchant.data.datacentre.viewmodel.ViewModel
import com.calterio.merchant.data.datacentre.DataCentreStaffOverviewModelRes
import com.calterio.merchant.data.datacentre.DataCentreProductSourceModelRes
import com.calterio.merchant.data.datacentre.DataCentreProductOverviewModelRes
import com.calterio.merchant.data.datacentre.DataCentreQuotaModelRes
import com.calterio.merchant.data.datacentre.DataCentreQuotaTrendModelRes
import com.calterio.merchant.data.datacentre.DataCentreTradeOverviewModelRes
import com.calterio.merchant.datacentre.view.FilterView
import com.calterio.ui.sdk.chart.model.HopperModel
import com.calterio.ui.sdk.chart.model.LineData
import com.calterio.log.Logger

/**
 * view is nullable and every callback reaches it through a safe call, so without a fragment the
 * view models are still updated but nothing is redrawn or read from the FilterView.
 */
class DataCentrePresenter(val view: DataCentreFragment?) {

    /**
     * Read first in onRecyclerViewOnScrolled to skip the scan; each page loader sets it back to
     * false when it rebuilds the list.
     */
    private var isAllLoaded = false
    /**
     * Rows of the page now shown, in display order. Each view model is built with list.size just
     * before it is added, so its position equals its index here. All three page loaders rebuild
     * this same list object in place and pass it to setData.
     */
    val list = ArrayList<ViewModel<*, *>>()

    /**
     * Builds the home page: notice, trade overview, OTA grade, core trend, products and staff
     * sections, each added only when the response carries it.
     */
    fun getHomeData() {
        DataCentreRepository.getHomeData(object : MHttpCallBack<BaseModel<DataCentreHomeModelRes>> {
            // Failure only logs in debug builds; the list and the screen keep their previous
            // content.
            override fun onErrorResponse(e: VolleyError?) {
                if (LoginCommon.DEBUG) {
                    Logger.log(TAG, "getHomeData:" + e?.message)
                }
            }

            // isFromCache is not read, so every response that arrives rebuilds the page in the
            // same way.
            override fun onResponse(model: BaseModel<DataCentreHomeModelRes>?, isFromCache: Boolean) {
                model?.let {
                    val data = it.data
                    list.clear()
                    // The notice row is added only while AppCommon does not mark it as read and
                    // its content is non-empty.
                    if (AppCommon.DATA_CENTRE_NOTICE_READ.not()) {
                        data.notice?.let { bulletin ->
                            bulletin.content?.let { content ->
                                if (content.isNotEmpty()) {
                                    list.add(NoticeVM(list.size, data.notice!!))
                                }
                            }
                        }
                    }
                    data.tradeOverview?.let {
                        val viewModel = TradeOverViewVM(list.size, it)
                        // The action needs the fragment only to be non-null and always asks for
                        // the trade detail with an empty business line.
                        viewModel.action = {
                            view?.let {
                                getTradeDetailData("", viewModel)
                            }
                        }
                        list.add(viewModel)
                    }
                    data.otaGrade?.let {
                        // The OTA grade row needs a non-empty detail. It gets no action, so the
                        // scroll loader never fetches anything for it.
                        if (it.detail?.isNotEmpty() == true) {
                            val viewModel = OtaGradeViewModel(list.size, data.otaGrade!!)
                            list.add(viewModel)
                        }
                    }
                    data.coreOverview?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        // Uses the first time-range key as the time, so addFilterParams sends that
                        // key as time_range and ignores the FilterView. Nothing is requested when
                        // timeRange is null or empty. The trend request also needs at least one
                        // quota key and uses the first one.
                        viewModel.action = {
                            viewModel.header.timeRange?.let { sources ->
                                if (sources.isNotEmpty()) {
                                    val key = sources[0].key
                                    getQuotaList(viewModel, key)
                                    // The lambda parameter named list is the header's quota key
                                    // list and shadows the presenter's row list inside this block.
                                    viewModel.header.quotaListKey?.let { list ->
                                        if (list.isNotEmpty()) {
                                            getQuotaTrendList(viewModel, list[0].key, key)
                                        }
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    data.productsOverview?.let {
                        // The home page passes 0 as the first argument; getFlowData passes 1 for
                        // its products row.
                        val viewModel = ProductsOverviewViewModel(0, list.size, it)
                        viewModel.action = {
                            view?.let {
                                viewModel.header.timeRange?.let { sources ->
                                    if (sources.isNotEmpty()) {
                                        // The request map holds two entries, time_range set to the
                                        // first time-range key and key set to the header's
                                        // requestKey; no FilterView values are used here.
                                        val map = HashMap<String, String>()
                                        map["time_range"] = sources[0].key
                                        map["key"] = viewModel.header.requestKey
                                        getProductOverviewList(viewModel, map)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    data.staffOverview?.let {
                        val viewModel = StaffOverviewViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                // Conversion and sale lists are fetched with their own request
                                // keys; a missing key skips only that request, and each getter has
                                // its own loading guard.
                                viewModel.header.conversationRequestKey?.requestKey?.let { key ->
                                    getConversionTopList(viewModel, key)
                                }
                                viewModel.header.saleRequestKey?.requestKey?.let { key ->
                                    getSaleTopList(viewModel, key)
                                }
                            }
                        }
                        list.add(viewModel)
                    }

                    // The footer is always last, so its position equals the number of sections
                    // added before it.
                    list.add(FooterVM(list.size))
                    view?.let {
                        it.setData(list)
                    }
                    // Reset so the next scroll event scans the rebuilt list.
                    isAllLoaded = false
                }

            }
        })
    }

    /**
     * Fetches the trade detail for the home trade overview row and stores it as that row's body.
     */
    fun getTradeDetailData(businessLine: String = "", tradeOverviewVM: TradeOverViewVM) {
        DataCentreRepository.getTradeOverViewData(businessLine, object : MHttpCallBack<BaseModel<DataCentreTradeOverviewModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                // A failure clears only isLoading and leaves isFinishLoad false, so the scroll
                // loader may invoke the action again while requestCount allows.
                tradeOverviewVM.isLoading = false
                if (LoginCommon.DEBUG) {
                    Logger.log("getTradeDetailData", "VolleyError  = " + e?.message)
                }
            }

            override fun onResponse(response: BaseModel<DataCentreTradeOverviewModelRes>, isFromCache: Boolean) {
                tradeOverviewVM.isLoading = false
                tradeOverviewVM.isFinishLoad = true
                tradeOverviewVM.body = response.data.tradeDetail
                view?.let {
                    // The "TradeDetail" payload lets the fragment rebind only part of that row.
                    it.notifyDataChanged(tradeOverviewVM.position, "TradeDetail")
                }
            }
        })
    }

    /**
     * Fetches the sale ranking into the staff body. body must be non-null, because the guard
     * dereferences it with !!.
     */
    fun getSaleTopList(viewModel: StaffOverviewViewModel, key: String) {
        // Drops a second call while a sale request is still pending, which can happen because the
        // scroll loader may re-invoke the action.
        if (viewModel.body!!.saleTopListIsLoading) {
            return
        }
        viewModel.body!!.saleTopListIsLoading = true

        // Sale and conversion lists come from the same repository call and differ only by the key
        // taken from their header entry.
        DataCentreRepository.getAchievementsData(key, object : MHttpCallBack<BaseModel<DataCentreStaffOverviewModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.body!!.saleTopListIsLoading = false
                // The row flag copies the body's isLoading instead of being set to false, so the
                // row follows what the body reports after this request ends.
                viewModel.isLoading = viewModel.body!!.isLoading
                if (LoginCommon.DEBUG) {
                    Logger.log("getSaleTopList", "VolleyError  = " + e?.message)
                }
            }

            override fun onResponse(response: BaseModel<DataCentreStaffOverviewModelRes>, isFromCache: Boolean) {

                // Set to false first so the row stops loading even without a body; when a body
                // exists, the next lines overwrite it with the body's own flags.
                viewModel.isLoading = false
                viewModel.body?.let {
                    it.saleTopListIsLoading = false
                    it.saleTopListFinishLoad = true
                    viewModel.isLoading = it.isLoading
                    viewModel.isFinishLoad = it.finishLoad
                    viewModel.body?.saleTopList = response.data
                }
                view?.let {
                    it.notifyDataChanged(viewModel.position)
                }
            }
        })
    }


    /**
     * Same flow as getSaleTopList but for the conversion ranking, with its own pending and
     * finished flags on the body.
     */
    fun getConversionTopList(viewModel: StaffOverviewViewModel, key: String) {
        if (viewModel.body!!.conversionTopListIsLoading) {
            return
        }
        viewModel.body!!.conversionTopListIsLoading = true

        DataCentreRepository.getAchievementsData(key, object : MHttpCallBack<BaseModel<DataCentreStaffOverviewModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.body!!.conversionTopListIsLoading = false
                viewModel.isLoading = viewModel.body!!.isLoading
                if (LoginCommon.DEBUG) {
                    Logger.log("getConversionTopList", "VolleyError  = " + e?.message)
                }
            }

            override fun onResponse(response: BaseModel<DataCentreStaffOverviewModelRes>, isFromCache: Boolean) {

                viewModel.isLoading = false
                viewModel.body?.let {
                    it.conversionTopListIsLoading = false
                    it.conversionTopListFinishLoad = true
                    viewModel.isLoading = it.isLoading
                    viewModel.isFinishLoad = it.finishLoad
                    it.conversionTopList = response.data
                }
                view?.let {
                    it.notifyDataChanged(viewModel.position)
                }
            }
        })
    }

    /**
     * Builds the trade page: the filter bar, a trade-rate row, then orders, payment, discount and
     * refund trend rows and the footer. Errors are ignored, so a failed request leaves the earlier
     * page on screen.
     */
    fun getTradeData() {
        DataCentreRepository.getTradeData(object : MHttpCallBack<BaseModel<DataCentreTradeModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
            }

            override fun onResponse(response: BaseModel<DataCentreTradeModelRes>, isFromCache: Boolean) {
                isAllLoaded = false
                list.clear()
                response.data.run {
                    view?.let {
                        // The filter bar is set before the rows are built, so the rows' actions
                        // read its current filterMap when they run.
                        it.setFilter(filters)
                    }
                    tradeRate?.let {
                        // The trade-rate row reads its filter values from the FilterView when its
                        // action runs.
                        val viewModel = TradeRateVM(list.size, it)
                        viewModel.action = {
                            view?.let {
                                getTradeRate(viewModel)
                            }
                        }
                        list.add(viewModel)
                    }

                    orders?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                // getQuotaList is called with no time, so both requests take their
                                // parameters from the FilterView. Neither request starts unless
                                // the header has at least one quota key, and the trend uses the
                                // first one.
                                viewModel.header.quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    // Payment, discount and refund rows are wired exactly like orders; only the
                    // header and body passed in differ.
                    payment?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                viewModel.header.quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    discount?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                viewModel.header.quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    refund?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                viewModel.header.quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }

                    list.add(FooterVM(list.size))
                    view?.let {
                        it.setData(list)
                    }
                }
            }
        })
    }

    /**
     * Requests the trade-rate funnel with the FilterView's filterMap. That argument is null when
     * the fragment, its root view or the filter view is absent, and it is passed on as is.
     */
    fun getTradeRate(viewModel: TradeRateVM) {
        DataCentreRepository.getTradeRateData(view?.view?.findViewById<FilterView>(R.id.filter)?.filterMap, object : MHttpCallBack<BaseModel<HopperModel>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.isLoading = false
                if (LoginCommon.DEBUG) {
                    Logger.log(TAG, " getTradeRate:" + e?.message)
                }
            }

            override fun onResponse(model: BaseModel<HopperModel>?, isFromCache: Boolean) {
                viewModel.isLoading = false
                // A null model clears isLoading but leaves isFinishLoad false, so the row stays
                // eligible for another attempt.
                model?.let {
                    viewModel.isFinishLoad = true
                    viewModel.body = it.data
                    view?.let {
                        it.notifyDataChanged(viewModel.position)
                    }
                }

            }
        })
    }

    /**
     * Builds the flow page: the filter bar, product and shop page-view trends, the top products
     * row, the product source row and the footer.
     */
    fun getFlowData() {
        DataCentreRepository.getFlowData(object : MHttpCallBack<BaseModel<DataCentreFlowModelRes>> {
            override fun onErrorResponse(error: VolleyError) {
            }

            override fun onResponse(response: BaseModel<DataCentreFlowModelRes>, isFromCache: Boolean) {

                list.clear()
                isAllLoaded = false
                // When data is null, nothing is added and setData is not called, but the list has
                // already been cleared.
                response.data?.run {
                    view?.let {
                        it.setFilter(filters)
                    }

                    productsPV?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        // The header is cast to TrendOverview before its quota keys are read, so a
                        // header of another type throws a ClassCastException when the action runs.
                        viewModel.action = {
                            view?.let {
                                (viewModel.header as TrendOverview).quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    shopPV?.let {
                        val viewModel = TrendViewModel(list.size, it)
                        viewModel.action = {
                            view?.let {
                                (viewModel.header as TrendOverview).quotaListKey?.let { list ->
                                    if (list.isNotEmpty()) {
                                        getQuotaList(viewModel)
                                        getQuotaTrendList(viewModel, list[0].key)
                                    }
                                }
                            }
                        }
                        list.add(viewModel)
                    }
                    productsPVTop?.let {
                        // The first argument is 1 here, against 0 on the home page.
                        val viewModel = ProductsOverviewViewModel(1, list.size, it)
                        viewModel.action = {
                            view?.let {
                                val map = HashMap<String, String>()
                                // The parameters start as a copy of every FilterView entry, plus
                                // key taken from the header. it.view!! throws if the fragment has
                                // no inflated view when the action runs.
                                map.putAll(it.view!!.findViewById<FilterView>(R.id.filter).filterMap)
                                map["key"] = viewModel.header.requestKey
                                getProductOverviewList(viewModel, map)
                            }
                        }
                        list.add(viewModel)
                    }
                    productsPVSource?.let {
                        val viewModel = ProductFlowSourceVM(list.size, it)
                        // This action does not check view itself; getProductFlowSourceData reaches
                        // the fragment only through safe calls.
                        viewModel.action = {
                            getProductFlowSourceData(viewModel)
                        }
                        list.add(viewModel)
                    }

                    list.add(FooterVM(list.size))
                    view?.let {
                        it.setData(list)
                    }
                }
            }
        })
    }


    /**
     * Fills map from either source, never both. With time "k" the map becomes {time_range=k}. With
     * a null time it receives every FilterView entry, or stays empty when the fragment, its view
     * or the filter view is missing.
     */
    private fun addFilterParams(time: String?, map: HashMap<String, String>) {
        map.takeIf { return@takeIf time != null }?.apply {
            put("time_range", time!!)
        }
        map.takeIf { time == null }?.apply {
            // return@apply leaves the map untouched instead of failing when no filter map can be
            // found.
            putAll(view?.view?.findViewById<FilterView>(R.id.filter)?.filterMap ?: return@apply)
        }
    }

    /**
     * A null time makes the request use the FilterView's values.
     */
    fun getQuotaList(viewModel: TrendViewModel) {
        getQuotaList(viewModel, null)
    }

    /**
     * Fetches the quota list for a trend row. body must be non-null. quotaIsLoading drops a
     * repeated call while one is pending and is separate from the trend flag, so the quota and
     * trend requests can run at the same time.
     */
    fun getQuotaList(viewModel: TrendViewModel, time: String?) {
        if (viewModel.body!!.quotaIsLoading) {
            return
        }
        viewModel.body!!.quotaIsLoading = true
        val map = HashMap<String, String>()
        addFilterParams(time, map)

        DataCentreRepository.getQuotaList(viewModel.header.requestKey, map, object : MHttpCallBack<BaseModel<DataCentreQuotaModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.body!!.quotaIsLoading = false
                // Only the quota flag is cleared, so the row still reports loading if the body
                // says the trend request is pending.
                viewModel.isLoading = viewModel.body!!.isLoading
            }

            override fun onResponse(response: BaseModel<DataCentreQuotaModelRes>, isFromCache: Boolean) {
                viewModel.body?.let {
                    it.quotaFinishLoad = true
                    it.quotaIsLoading = false
                    // The row's isLoading and isFinishLoad come from the body, so the row counts
                    // as finished only when the body reports so.
                    viewModel.isLoading = it.isLoading
                    viewModel.isFinishLoad = it.finishLoad
                    it.quotaList = response.data.list
                }
                // The "quota" payload lets the fragment rebind just the quota part of the row.
                view?.let { it.notifyDataChanged(viewModel.position, "quota") }
            }
        })
    }

    /**
     * A null time makes the request use the FilterView's values.
     */
    fun getQuotaTrendList(viewModel: TrendViewModel, quotaKey: String) {
        getQuotaTrendList(viewModel, quotaKey, null)
    }

    /**
     * Fetches the trend points for one quota key. It follows the same body precondition and guard
     * pattern as getQuotaList, using quotaTrendIsLoading instead.
     */
    fun getQuotaTrendList(viewModel: TrendViewModel, quotaKey: String, time: String?) {

        if (viewModel.body!!.quotaTrendIsLoading) {
            return
        }
        viewModel.body!!.quotaTrendIsLoading = true
        val map = HashMap<String, String>()
        addFilterParams(time, map)

        DataCentreRepository.getQuotaTrendList(viewModel.header.requestKey, quotaKey, map, object : MHttpCallBack<BaseModel<DataCentreQuotaTrendModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.body!!.quotaTrendIsLoading = false
                viewModel.isLoading = viewModel.body!!.isLoading
                if (LoginCommon.DEBUG) {
                    Logger.log(TAG, "getQuotaTrendList:" + e?.message)
                }
            }

            override fun onResponse(model: BaseModel<DataCentreQuotaTrendModelRes>?, isFromCache: Boolean) {

                model?.let { data ->
                    viewModel.body?.let { it ->
                        it.quotaTrendIsLoading = false
                        it.quotaTrendFinishLoad = true
                        viewModel.isLoading = it.isLoading
                        viewModel.isFinishLoad = it.finishLoad

                        // Each trend item becomes one chart point, in the order given: value
                        // converted to float, the item's data field, and symbolValue as the text
                        // shown for that point.
                        val trends = data.data.trends
                        val dataList = ArrayList<LineData>()
                        for (item in trends) {
                            val lineData = LineData(item.value.toFloat(), item.data)
                            lineData.displayValue = item.symbolValue
                            dataList.add(lineData)
                        }
                        it.quotaTrendList = dataList
                    }
                    // The "trend" payload lets the fragment rebind only the chart part of the row.
                    view?.let { it.notifyDataChanged(viewModel.position, "trend") }

                }

            }
        })
    }

    /**
     * Fetches the product flow sources with the FilterView's filterMap, which is null when the
     * fragment, its view or the filter view is absent.
     */
    fun getProductFlowSourceData(viewModel: ProductFlowSourceVM) {
        DataCentreRepository.getProductFlowSrouceData(view?.view?.findViewById<FilterView>(R.id.filter)?.filterMap, object : MHttpCallBack<BaseModel<DataCentreProductSourceModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.isLoading = false
                if (LoginCommon.DEBUG) {
                    Logger.log("getProductFlowSourceData", "VolleyError  = " + e?.message)
                }
            }

            override fun onResponse(response: BaseModel<DataCentreProductSourceModelRes>, isFromCache: Boolean) {
                viewModel.isLoading = false
                viewModel.isFinishLoad = true
                // The body is replaced by the new response data on each success, and the row is
                // marked finished.
                viewModel.body = response.data

                view?.let {
                    it.notifyDataChanged(viewModel.position)
                }

            }
        })
    }

    /**
     * Fetches the product overview with the given parameter map and stores it in the row body,
     * creating that body on first use.
     */
    fun getProductOverviewList(viewModel: ProductsOverviewViewModel, paramsMap: HashMap<String, String>) {
        DataCentreRepository.getProductOverviewData(paramsMap, object : MHttpCallBack<BaseModel<DataCentreProductOverviewModelRes>> {
            override fun onErrorResponse(e: VolleyError?) {
                viewModel.isLoading = false
                if (LoginCommon.DEBUG) {
                    Logger.log("getProductOverviewList", "VolleyError  = " + e?.message)
                }
            }

            override fun onResponse(model: BaseModel<DataCentreProductOverviewModelRes>?, isFromCache: Boolean) {
                viewModel.isLoading = false
                model?.let {
                    viewModel.isFinishLoad = true
                    // The body is created lazily, so the first success works even when the row was
                    // built without one; later successes keep the same body and replace only its
                    // list.
                    if (viewModel.body == null) {
                        viewModel.body = ProductOverviewData()
                    }
                    viewModel.body?.let {
                        it.productOverviewList = model.data
                    }


                    view?.let {
                        it.notifyDataChanged(viewModel.position)
                    }
                }

            }
        })
    }

    /**
     * Lazy loader called on scroll with the last visible position. It runs the action of each row
     * that is near the screen and not yet loaded, so detail requests start only for rows about to
     * be seen.
     */
    fun onRecyclerViewOnScrolled(visiblePosition: Int) {
        if (isAllLoaded) {
            return
        }
        for (item in list) {
            isAllLoaded = isAllLoaded && item.isFinishLoad
            // A row qualifies when it has an action, has no body or is not finished, is not
            // loading, has requestCount of 3 or less, and sits at most one past visiblePosition.
            // With visiblePosition 2, rows 0 to 3 qualify.
            if (item.requestCount <=3 && item.action != null && (item.body == null || !item.isFinishLoad) && !item.isLoading && item.position <= visiblePosition + 1) {

                // Rows whose body is QuotaData or StaffOverviewData copy the body's flag, read
                // before the action runs. Repeated invocations are then held back by the
                // per-request guards in getQuotaList, getQuotaTrendList, getSaleTopList and
                // getConversionTopList. Every other row is marked loading.
                item.isLoading =
                        if (item.body != null && item.body is QuotaData) {
                            (item.body as QuotaData).isLoading
                        } else if (item.body != null && item.body is StaffOverviewData) {
                            (item.body as StaffOverviewData).isLoading
                        } else {
                            true
                        }
                item.action?.invoke()
                // Counted even when the action returns early, so from 0 a row gets at most four
                // invocations.
                item.requestCount++
            }

        }

    }

    companion object {
        /**
         * Log tag for the debug messages that do not pass their own tag.
         */
        const val TAG = "DataCentrePresenter"

    }
}
