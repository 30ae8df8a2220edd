package com.calterio.im.sdk.coupon.response

/**
 * Reply of "ota.coupon.list": the shop's coupons the customer has not received yet.
 */
class UnbindCouponResponseModel {
    var coupon: List<BindCouponResponseModel.Coupon>? = null
}
