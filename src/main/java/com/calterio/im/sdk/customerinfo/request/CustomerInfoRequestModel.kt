/*
 * Builds the request for event app.user.source, handing BaseImRequestModel a CustomerInfo payload
 * whose nested user holds only a uid, with method code 0.
 */
package com.calterio.im.sdk.customerinfo.request

import com.calterio.im.common.net.BaseImRequestModel

class CustomerInfoRequestModel(data : CustomerInfo):BaseImRequestModel<CustomerInfoRequestModel.CustomerInfo>(data) {
    override fun getMethod(): Int {
        return 0
    }

    override fun getRequestEvent(): String {
        return "app.user.source"
    }

    class CUser {
        var uid: String? = null
    }
    class CustomerInfo {
        var user: CUser = CUser()
    }
}
