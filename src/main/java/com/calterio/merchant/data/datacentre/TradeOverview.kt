/*
 * Holds a trade summary of business lines, a title and a count_date, and extends Item.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class TradeOverview(
    @SerializedName("business_lines")
    val businessLines: ArrayList<NK>,
    val title: String,
    @SerializedName("count_date")
    val countDate: String,
    @SerializedName("request_key")
    val requestKey: String = "trade_overview"
):Item()
