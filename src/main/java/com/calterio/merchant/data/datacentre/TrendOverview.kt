package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

/**
 * 趋势
 *
 */
data class TrendOverview(
    @SerializedName("time_range")
    val timeRange: ArrayList<NK>?,
     @SerializedName("quota_list")
    val quotaListKey: ArrayList<Quota>?,
): RequestKey() {

}
