/*
 * Trade page filter options for time ranges, business lines and platforms, each a list of name and
 * key pairs.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class Filter(@SerializedName("time_range") val timeRange :ArrayList<NK>,
             @SerializedName("business_lines") val businessLines :ArrayList<NK>,
             @SerializedName("platform") val platform :ArrayList<NK>)
