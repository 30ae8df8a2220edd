/*
 * Trade overview row with a TradeOverview header and a nullable TradeDetail body.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.TradeDetail
import com.calterio.merchant.data.datacentre.TradeOverview

class TradeOverViewVM(position: Int, header: TradeOverview) : ViewModel<TradeOverview, TradeDetail>(position, header){

}
