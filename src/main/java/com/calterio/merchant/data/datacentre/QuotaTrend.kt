package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * The symbolValue is nullable and mapped from the symbol_value key.
 */
data class QuotaTrend(
    val value: String,
    val data: String,
    @c_2("symbol_value") val symbolValue: String?
)
