/*
 * Holds order fields that Gson fills from snake_case JSON keys through SerializedName. Price, img,
 * title, dept and mdd use their own property names as keys.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class Order (
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("price_prefix")
    val pricePrefix: String,
    val price: String, val img:String,
    val title: String,
    var dept: String,
    var mdd: String,
    @SerializedName("round_trip_time")
    var roundTripTime: String,
    @SerializedName("people_num")
    var peopleNum: String,
    @SerializedName("per_capita_budget")
    var perCapitaBudget: String,
)
