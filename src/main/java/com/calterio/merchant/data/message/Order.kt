package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * Price, people count and budget are all strings; parse them before any arithmetic.
 */
data class Order (
    @c_2("order_id")
    val orderId: String,
    @c_2("price_prefix")
    val pricePrefix: String,
    val price: String, val img:String,
    val title: String,
    var dept: String,
    var mdd: String,
    @c_2("round_trip_time")
    var roundTripTime: String,
    @c_2("people_num")
    var peopleNum: String,
    @c_2("per_capita_budget")
    var perCapitaBudget: String,
)
