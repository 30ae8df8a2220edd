package com.calterio.im.master.chat.model.request.data

/**
 * Body of "message.received.receipt": the messages this device received in one poll.
 */
class ReceiptRequestDataModel {
    var messages: MutableList<Message> = ArrayList()

    class Message {
        var msg_id: String? = null
        var msg_type: Int = 0
        var receive_uid: String? = null
        var send_uid: String? = null
        var type: Int? = null
        var type_info: String? = null
        var config_info: String? = null
        var platform: String? = null
        var client_time: Long = 0
    }
}
