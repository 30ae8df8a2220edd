/*
 * Staff overview row whose body starts as an empty StaffOverviewData holder instead of the base
 * null.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.StaffOverview

class StaffOverviewViewModel(position: Int, header: StaffOverview) :
    ViewModel<StaffOverview, StaffOverviewData>(position, header) {

    /**
     * 接口保存数据源的地方
     */
    override var body: StaffOverviewData? = StaffOverviewData()
}
