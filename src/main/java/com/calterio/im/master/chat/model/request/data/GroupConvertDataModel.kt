package com.calterio.im.master.chat.model.request.data

/**
 * Body of "user.convert": hands the customer's conversation (c_uid) to the agent b_uid.
 */
class GroupConvertDataModel {
    var user = User()

    class User {
        var c_uid: String? = null
        var b_uid: String? = null
    }
}
