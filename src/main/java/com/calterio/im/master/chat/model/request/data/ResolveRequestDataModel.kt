package com.calterio.im.master.chat.model.request.data

/**
 * Body of "connection.quit": the customer whose conversation is resolved.
 */
class ResolveRequestDataModel {
    var user = User()

    class User {
        var uid: String? = null
    }
}
