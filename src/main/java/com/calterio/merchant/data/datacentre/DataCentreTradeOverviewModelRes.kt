/*
 * Response carrying the trade detail under the trade_detail JSON key.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

class DataCentreTradeOverviewModelRes(@SerializedName("trade_detail") val tradeDetail: TradeDetail)
