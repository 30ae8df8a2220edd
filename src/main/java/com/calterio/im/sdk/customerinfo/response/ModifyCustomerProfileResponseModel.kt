/*
 * Result of a profile change: a non-null profile holding tags, remark, nick name, ota_id and a
 * focus flag.
 */
package com.calterio.im.sdk.customerinfo.response

class ModifyCustomerProfileResponseModel {
    var userProfile: CustomerProfile = CustomerProfile()

    class CustomerProfile {
        // Starts empty, so a profile with no tags set reads as an empty list, not null.
        var tags: List<Tags> = ArrayList()
        var remark: String? = null
        var nick_name: String? = null
        var ota_id: Int = 0
        var is_focus: Boolean = false
    }

    class Tags {
        var name: String? = null
        var id: String? = null
    }


}
