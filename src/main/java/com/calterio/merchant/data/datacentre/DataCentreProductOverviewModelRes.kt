/*
 * Parsed rank list response: a list of ProductOverView rows.
 */
package com.calterio.merchant.data.datacentre

import java.util.ArrayList

data class DataCentreProductOverviewModelRes(
    val list: ArrayList<ProductOverView>
)
