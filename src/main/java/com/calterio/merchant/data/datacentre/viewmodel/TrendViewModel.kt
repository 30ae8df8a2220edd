/*
 * Trend row for a TrendOverview header, whose body starts as an empty QuotaData holder.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.TrendOverview

class TrendViewModel(position: Int, header: TrendOverview) :
    ViewModel<TrendOverview, QuotaData>(position, header) {

    override var body: QuotaData? = QuotaData()
}
