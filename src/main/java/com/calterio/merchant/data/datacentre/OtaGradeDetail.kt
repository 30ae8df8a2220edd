/*
 * Holds one titled row pairing a value string with a total string.
 */
package com.calterio.merchant.data.datacentre

data class OtaGradeDetail(
    val title: String,
    val value: String,
    val total: String
)
