/*
 * Holds a profile query result whose tags reuse QueryUserTagResponseModel.TagModel; tags start as
 * an empty list and is_focus defaults to false.
 */
package com.calterio.im.sdk.customerinfo.response

import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel

class QueryCustomerProfileResponseModel {
    var userProfile: UserProfile = UserProfile()

    class UserProfile {
        var is_focus: Boolean = false
        var nick_name: String? = null
        var tags: List<QueryUserTagResponseModel.TagModel> = arrayListOf()
        var ota_id: String? = null
        var remark: String? = null
    }
}
