/*
 * Tracks the quota list load and the trend line load separately, and derives combined state from
 * their flags.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.Quota
import com.calterio.ui.sdk.chart.model.LineData

class QuotaData {
    /**
     * 数据集合是否加载中
     */
    var quotaIsLoading = false

    /**
     * 趋势折线图是否加载中
     */
    var quotaTrendIsLoading = false

    /**
     * 数据集合是否加载完成
     */
    var quotaFinishLoad = false

    /**
     * 趋势折线图是否加载完成
     */
    var quotaTrendFinishLoad = false

    /**
     * True only when both finish flags are set; the getter ignores any value assigned here.
     */
    var finishLoad: Boolean = false
        get() = quotaFinishLoad && quotaTrendFinishLoad

    /**
     * True while either request is still loading.
     */
    var isLoading: Boolean = false
        get() = quotaIsLoading || quotaTrendIsLoading

    /**
     * 数据集合数据源
     */
    var quotaList: List<Quota>? = null

    /**
     * 趋势折线数据源
     */
    var quotaTrendList: List<LineData>? = null


}
