/*
 * Holds one trend point as value and data strings, plus an optional symbol_value.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class QuotaTrend(
    val value: String,
    val data: String,
    @SerializedName("symbol_value") val symbolValue: String?
)
