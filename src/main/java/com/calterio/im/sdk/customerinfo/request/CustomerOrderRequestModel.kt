/*
 * Builds the request for event app.user.order.list, handing BaseImRequestModel an OrderInfo
 * payload holding one user uid, with method code 0.
 */
package com.calterio.im.sdk.customerinfo.request

import com.calterio.im.common.net.BaseImRequestModel

class CustomerOrderRequestModel( data : OrderInfo): BaseImRequestModel<CustomerOrderRequestModel.OrderInfo>(data) {
    override fun getMethod(): Int {
        return 0
    }

    override fun getRequestEvent(): String {
        return "app.user.order.list"
    }

    class CUser {
        var uid: String? = null
    }
    class OrderInfo {
        var user: CUser = CUser()
    }
}
