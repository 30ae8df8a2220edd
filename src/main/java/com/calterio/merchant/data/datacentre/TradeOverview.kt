package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * The requestKey defaults to "trade_overview" when the constructor gets no value.
 */
data class TradeOverview(
    @c_2("business_lines")
    val businessLines: ArrayList<NK>,
    val title: String,
    @c_2("count_date")
    val countDate: String,
    @c_2("request_key")
    val requestKey: String = "trade_overview"
):Item()
