/*
 * Summarises one product as an image URL, a name and a performance string.
 */
package com.calterio.merchant.data.datacentre

data class ProductOverView(
    val img_url: String,
    val name: String,
    val performance: String
)
