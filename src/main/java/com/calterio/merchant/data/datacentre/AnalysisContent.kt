/*
 * One analysis entry: its text plus an optional learn_more value, which is null when absent.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class AnalysisContent(
    val text: String,
    @SerializedName("learn_more") val learnMore: String?
)
