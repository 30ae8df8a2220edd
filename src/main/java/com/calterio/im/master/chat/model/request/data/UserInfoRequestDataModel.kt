package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.request.data.common.PtypeRequestDataModel

/**
 * Body of "connect": the customer of the conversation and the connection type.
 */
class UserInfoRequestDataModel {
    var user = User()
    var ptype = PtypeRequestDataModel()

    class User {
        var c_uid: String? = null
    }
}
