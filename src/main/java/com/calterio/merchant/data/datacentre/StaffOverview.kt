package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * Either ranking key may be null, and then that list has no request.
 */
data class StaffOverview(
    val title: String,
    @c_2("data_range")
    val dataRange: String,
    @c_2("sale_top_list")
    val saleRequestKey: RequestKey?,
    @c_2("conversion_top_list")
    val conversationRequestKey: RequestKey?
)
