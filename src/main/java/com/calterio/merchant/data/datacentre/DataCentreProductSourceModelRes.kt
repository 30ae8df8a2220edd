/*
 * Flow source response: a list of source items plus a report string, each under its own JSON key.
 */
package com.calterio.merchant.data.datacentre

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class DataCentreProductSourceModelRes(
    @SerializedName("product_flow_source") val flowSource: ArrayList<ProductSourceItem>,
    @SerializedName("product_flow_report") val flowReport: String
)
