package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * productId maps from product_id; img and title keep their own names.
 */
data class Product (
    @c_2("product_id")
    val productId: String,
    val img: String,
    val title: String
)
