package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * 趋势
 *
 */
data class TrendOverview(
    @c_2("time_range")
    val timeRange: ArrayList<NK>?,
     @c_2("quota_list")
    val quotaListKey: ArrayList<Quota>?,
): RequestKey() {

}
