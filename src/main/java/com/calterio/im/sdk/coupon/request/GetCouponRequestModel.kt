package com.calterio.im.sdk.coupon.request

import com.calterio.im.common.net.BaseImRequestModel

class GetCouponRequestModel(data: GetCoupon) : BaseImRequestModel<GetCouponRequestModel.GetCoupon>(data) {

    class GetCoupon {
        var coupon = Coupon()
    }

    class Coupon {
        var type: String? = null
        var typeinfo: String? = null
        var coupon_id: String? = null
    }

    override fun getRequestEvent(): String {
        return "ota.coupon.get"
    }
}
