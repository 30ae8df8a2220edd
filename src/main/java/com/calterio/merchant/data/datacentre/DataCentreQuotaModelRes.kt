/*
 * Parsed quota list response holding the Quota entries.
 */
package com.calterio.merchant.data.datacentre

import java.util.ArrayList

data class DataCentreQuotaModelRes(
    val list: ArrayList<Quota>
)
