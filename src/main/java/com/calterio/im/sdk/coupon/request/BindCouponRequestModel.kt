package com.calterio.im.sdk.coupon.request

import com.calterio.im.common.net.BaseImRequestModel

class BindCouponRequestModel(data: BindCoupon) : BaseImRequestModel<BindCouponRequestModel.BindCoupon>(data) {

    class BindCoupon {
        var coupon = Coupon()
    }

    class Coupon {
        var c_uid: String? = null
        var iPageNum: Int = 0
    }

    override fun getRequestEvent(): String {
        return "ota.coupon.received"
    }
}
