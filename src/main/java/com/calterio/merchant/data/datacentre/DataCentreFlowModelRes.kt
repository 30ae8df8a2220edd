/*
 * Response body of the flow page request; Gson maps each snake_case JSON key onto a field, and
 * every section except filters is nullable.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class DataCentreFlowModelRes(
    val filters: Filter,
    // 产品展现量
    @SerializedName("products_pv") val productsPV: TrendOverview?,
    // 主页浏览量
    @SerializedName("shop_pv") val shopPV: TrendOverview?,
    // 产品浏览次数排行
    @SerializedName("products_pv_top") val productsPVTop: ProductsOverview?,
    // 流量来源TOP
    @SerializedName("products_pv_source") val productsPVSource: ProductsPVSource?,
)
