/*
 * Builds the app.user.profile.modify request, handing BaseImRequestModel a CustomerProfile with
 * the target uid and a nested Profile holding nickname and remark.
 */
package com.calterio.im.sdk.customerinfo.request

import com.calterio.im.common.net.BaseImRequestModel

class ModifyCustomerProfileResquestModel (data : CustomerProfile) : BaseImRequestModel<ModifyCustomerProfileResquestModel.CustomerProfile>(data) {

    /**
     * Returns 1, unlike the profile and order query requests, which return 0.
     */
    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "app.user.profile.modify"
    }

    class Profile{
        var nick_name : String? = null
        var remark : String? = null
    }
    class CustomerProfile{
        var uid : String? = null
        var profile : Profile = Profile()
    }
}
