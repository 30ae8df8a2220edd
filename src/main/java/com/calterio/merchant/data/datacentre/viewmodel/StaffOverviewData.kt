/*
 * Tracks the sales ranking load and the conversion ranking load separately, storing each response
 * and deriving combined state from their flags.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.DataCentreStaffOverviewModelRes

class StaffOverviewData {
    /**
     * 员工经营总览-销售榜 接口加载完成
     */
    var saleTopListFinishLoad = false

    /**
     * 员工经营总览-销售榜 接口加载中
     */
    var saleTopListIsLoading = false

    /**
     * 员工经营总览-转化榜 接口加载完成
     */
    var conversionTopListFinishLoad = false

    /**
     * 员工经营总览-转化榜 接口加载中
     */
    var conversionTopListIsLoading = false

    /**
     * True only when both rankings have finished; the getter ignores any value assigned here.
     */
    var finishLoad: Boolean = false
        get() = saleTopListFinishLoad && conversionTopListFinishLoad

    /**
     * True while either ranking request is still loading.
     */
    var isLoading: Boolean = false
        get() = conversionTopListIsLoading || saleTopListIsLoading

    var saleTopList: DataCentreStaffOverviewModelRes? = null

    var conversionTopList: DataCentreStaffOverviewModelRes? = null
}
