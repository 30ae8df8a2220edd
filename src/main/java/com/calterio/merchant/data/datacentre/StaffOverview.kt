/*
 * Holds a staff summary with a title and data_range; sale_top_list and conversion_top_list parse
 * into RequestKey objects and may be null.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class StaffOverview(
    val title: String,
    @SerializedName("data_range")
    val dataRange: String,
    @SerializedName("sale_top_list")
    val saleRequestKey: RequestKey?,
    @SerializedName("conversion_top_list")
    val conversationRequestKey: RequestKey?
)
