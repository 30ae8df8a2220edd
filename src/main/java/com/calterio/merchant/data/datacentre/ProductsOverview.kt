package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * A null timeRange must be allowed, since the field is nullable.
 */
data class ProductsOverview(
    @c_2("time_range")
    val timeRange:ArrayList<NK>?
):RequestKey()
