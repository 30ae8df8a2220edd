package com.calterio.im.sdk.coupon.response

/**
 * Reply of "ota.coupon.received": one page of the coupons the customer has received.
 */
class BindCouponResponseModel {
    var coupon: CouponList? = null

    class CouponList {
        var list: List<Coupon>? = null
        var page: Page? = null
    }

    class Page {
        var no: Int = 0
        var num: Int = 0
        var data_total: Int = 0
    }

    class Coupon {
        var coupon_id: String? = null
        var coupon_type: Int = 0
        var coupon_price: String? = null
        var limit_condition: String? = null
        var expiry_desc: String? = null
        var sales_column_desc: String? = null
    }
}
