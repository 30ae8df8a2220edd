package com.calterio.im.sdk.coupon.request

import com.calterio.im.common.net.BaseImRequestModel

class CouponMenuRequestModel(data: CouponMenu) : BaseImRequestModel<CouponMenuRequestModel.CouponMenu>(data) {

    class CouponMenu {
        var coupon = Coupon()
    }

    class Coupon {
        var type: String? = null
        var typeinfo: String? = null
    }

    override fun getRequestEvent(): String {
        return "ota.coupon.menu"
    }
}
