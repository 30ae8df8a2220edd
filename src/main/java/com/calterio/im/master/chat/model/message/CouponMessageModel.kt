/*
 * Coupon message that holds a list of nested Coupon entries. Each entry is serializable on its
 * own, and its Int fields default to 0.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import java.io.Serializable

class CouponMessageModel : BaseMessageItemModel() {
    /**
     * This starts as an empty list, never null, so callers can iterate it without a null check.
     */
    var coupon: MutableList<Coupon> = ArrayList()

    class Coupon : Serializable {
        // Binded, coupon_type and flag are plain Ints starting at 0, while the rest are nullable
        // Strings.
        var binded = 0
        var coupon_id: String? = null
        var coupon_name: String? = null
        var coupon_price: String? = null
        var limit_condition: String? = null
        var expiry_desc: String? = null
        var coupon_type = 0
        var flag = 0
        var sales_column_desc: String? = null
    }
}
