/*
 * Row that takes any RequestKey as its header, with a nullable HopperModel body.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.RequestKey
import com.calterio.ui.sdk.chart.model.HopperModel

class TradeRateVM(position: Int, header: RequestKey) : ViewModel<RequestKey, HopperModel>(position, header) {

}
