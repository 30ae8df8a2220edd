package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.config.ConfigModel

/**
 * A conversation in the conversation lists: the customer (user_info), its unread count, last message time (seconds),
 * status texts, colour marks, the link that opens the chat, and its settings (focus, top, convert, resolved).
 */
class User {
    var uid: Long = 0
    var url: String? = null
    var unread_num: Int = 0
    var last_msg_time: Long = 0
    var status_key: String? = null
    var status_text: String? = null
    var status_info: StatusInfo? = null
    var colormarks: Array<String>? = null
    var config = ConfigModel()
    var user_info = UserInfo()

    class UserInfo {
        var id: String? = null
        var ota_id: String? = null
        var name: String? = null
        var image_url: String? = null
        var status: Int = 0
        var is_timeout: Int = 0
        var is_fromuser_official: Int = 0
        var is_fromuser_vip: Int = 0
    }
}
