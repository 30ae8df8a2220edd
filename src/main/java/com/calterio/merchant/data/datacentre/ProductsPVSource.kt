/*
 * Pairs a title with an Analysis that may be null.
 */
package com.calterio.merchant.data.datacentre

data class ProductsPVSource(
    val title:String,
    val analysis:Analysis?
)
