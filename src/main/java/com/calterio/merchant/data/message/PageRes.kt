package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * Boundary is read from next_boundary; the Kotlin name keeps the nextBoundray spelling.
 */
class PageRes (
    val next: Boolean,
    @c_2("next_boundary")
    val nextBoundray:String
)
