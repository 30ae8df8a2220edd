/*
 * Pairs a title with an amount, both kept as strings.
 */
package com.calterio.merchant.data.message

data class DataPanel(
    val title: String,
    val amount: String
)
