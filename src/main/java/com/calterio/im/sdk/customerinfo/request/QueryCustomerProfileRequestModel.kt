/*
 * Builds the app.user.profile request, giving BaseImRequestModel a UserProfile whose nested User
 * carries only the uid, with method code 0.
 */
package com.calterio.im.sdk.customerinfo.request

import com.calterio.im.common.net.BaseImRequestModel

class QueryCustomerProfileRequestModel(data: UserProfile) : BaseImRequestModel<QueryCustomerProfileRequestModel.UserProfile>(data) {

    override fun getMethod(): Int {
        return 0
    }

    override fun getRequestEvent(): String {
        return "app.user.profile"
    }

    class User {
        var uid: String? = null
    }

    class UserProfile {
        /**
         * Created eagerly, so callers only need to set user.uid.
         */
        var user: User = User()
    }
}
