package com.calterio.im.sdk.coupon.request

import com.calterio.im.common.net.BaseImRequestModel

class UnbindCouponRequestModel(data: UnBindCoupon) : BaseImRequestModel<UnbindCouponRequestModel.UnBindCoupon>(data) {

    class UnBindCoupon {
        var coupon = Coupon()
    }

    class Coupon {
        var c_uid: String? = null
        var iBind: String? = null
    }

    override fun getRequestEvent(): String {
        return "ota.coupon.list"
    }
}
