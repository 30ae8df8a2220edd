/*
 * One amount and title pair from a panel's contents, with amount kept as text.
 */
package com.calterio.merchant.data.home

data class DataOperatorPanelContentItem(
    val amount: String,
    val title: String)
