/*
 * Holds a product id read from product_id, plus image and title strings.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class Product (
    @SerializedName("product_id")
    val productId: String,
    val img: String,
    val title: String
)
