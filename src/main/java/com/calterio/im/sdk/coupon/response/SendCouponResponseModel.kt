/*
 * Coupon send result: a non-null coupon with a status code and an optional message.
 */
package com.calterio.im.sdk.coupon.response

class SendCouponResponseModel {
    var coupon: Coupon = Coupon()

    class Coupon {
        var status: Int = 0
        var msg: String? = null
    }
}
