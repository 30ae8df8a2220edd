/*
 * Response body of the home page request, with one nullable section each for notice, trade totals,
 * grade rules, core data, products and staff.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class DataCentreHomeModelRes(
    val notice: Notice?,
    // 交易总览
    @SerializedName("trade_overview") val tradeOverview: TradeOverview?,
    // 达人等级以及规则
    @SerializedName("ota_grade") val otaGrade: OtaGrade?,
    // 核心数据
    @SerializedName("core_overview") val coreOverview: TrendOverview?,
    // 产品概览
    @SerializedName("products_overview") val productsOverview: ProductsOverview?,
    // 员工数
    @SerializedName("staff_overview") val staffOverview: StaffOverview?,
)
