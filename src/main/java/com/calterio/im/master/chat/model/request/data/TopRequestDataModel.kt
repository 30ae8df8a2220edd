package com.calterio.im.master.chat.model.request.data

/**
 * Body of "message.top": the customer's conversation and type "1" to pin it, another value to unpin.
 */
class TopRequestDataModel {
    var message = Message()
    var role = FollowRequestDataModel.Role()

    class Message {
        var c_uid: String? = null
        var type: String? = null
    }
}
