/*
 * Optional message extras: an order, a product and title-amount panels from "sub_content". Any of
 * them may be null.
 */
package com.calterio.merchant.data.message

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class Extension(
    val order: Order?,
    val product: Product?,
    @field:SerializedName("sub_content")
    val subContent: ArrayList<DataPanel>?
)
