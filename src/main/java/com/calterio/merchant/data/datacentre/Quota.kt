/*
 * Holds one metric read from JSON, with the percent_diff and sub_title keys mapped to camelCase;
 * percentDiff is its only nullable field.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class Quota(
    val value: String,
    val title: String,
    val key: String,
    @SerializedName("percent_diff")
    val percentDiff: String?,
    val up: Int,
    @SerializedName("sub_title")
    val subTitle: String
)
