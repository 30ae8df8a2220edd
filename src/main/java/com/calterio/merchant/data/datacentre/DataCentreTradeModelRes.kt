/*
 * Gson-parsed trade page response with filter options and nullable trade rate, orders, payment,
 * discount and refund sections.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

/**
 * filters has no SerializedName, so it matches the JSON key by its field name.
 */
data class DataCentreTradeModelRes(val filters : Filter, @SerializedName("trade_rate") val tradeRate: RequestKey?,
                              @SerializedName("orders") val orders: TrendOverview?,
                              @SerializedName("payment") val payment: TrendOverview?,
                              @SerializedName("discount") val discount: TrendOverview?,
                              @SerializedName("refund") val refund: TrendOverview?)
