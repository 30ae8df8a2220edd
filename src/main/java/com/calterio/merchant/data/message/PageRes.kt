/*
 * Reads a next flag, and reads the next_boundary key into nextBoundray.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

class PageRes (
    val next: Boolean,
    @SerializedName("next_boundary")
    val nextBoundray:String
)
