/*
 * Adds a nullable time_range list to the request key and title inherited from RequestKey.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class ProductsOverview(
    @SerializedName("time_range")
    val timeRange:ArrayList<NK>?
):RequestKey()
