package com.calterio.im.sdk.coupon.request

import com.calterio.im.common.net.BaseImRequestModel

class SendCouponRequestModel(data: SendCoupon) : BaseImRequestModel<SendCouponRequestModel.SendCoupon>(data) {

    class SendCoupon {
        var coupon = Coupon()
    }

    class Coupon {
        var c_uid: String? = null
        var coupon_id: String? = null
    }

    override fun getRequestEvent(): String {
        return "ota.coupon.send"
    }
}
