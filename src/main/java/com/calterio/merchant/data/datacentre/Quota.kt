package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * The percentDiff may be null, while the other fields are declared non-null.
 */
data class Quota(
    val value: String,
    val title: String,
    val key: String,
    @c_2("percent_diff")
    val percentDiff: String?,
    val up: Int,
    @c_2("sub_title")
    val subTitle: String
)
