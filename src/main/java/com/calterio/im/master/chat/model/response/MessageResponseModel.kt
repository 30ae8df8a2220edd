package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.IMMessageItemModel
import com.calterio.im.master.chat.model.config.ConfigModel
import java.io.Serializable

/**
 * Every field has a default, so a reply missing one keeps an empty object or list, not null.
 */
class MessageResponseModel {
    var braintrust: List<Braintrust> = ArrayList()
    var message = IMMessageItemModel()
    var user = User()
    var reply_timeout_users = ArrayList<ReplyTimeoutUser>()
    var notice = Notice()
    var polling = Polling()

    /**
     * Holds only c_uid, one per user listed in reply_timeout_users.
     */
    class ReplyTimeoutUser {
        var c_uid: String? = null
    }

    class Braintrust {
        var b_user = User()
        var c_user = User()
        var last_msg: String? = null
        var unread_num = 0
    }

    /**
     * Both values default to 0 when the server omits them.
     */
    class Polling :Serializable{
        var interval = 0
        var timeout = 0
    }

    class Notice : Serializable{
        var config = ConfigModel()
        var tip: String? = null
    }

    /**
     * Serializable because it is also nested inside the Serializable Notice type.
     */
    class User :Serializable{
        var uid: String? = null
        var user_name: String? = null
        var user_avatar: String? = null
        var is_a = 0
        var is_b = 0
        var is_c = 0
        var is_bt = 0
        var a_url: String? = null
        var status = 0
        var unread_count_message = 0
        var unread_count_notice = 0
        var unread_count_private = 0
        var c_unread = 0
        var total_unread = 0
        var total_bt_unread = 0
    }
}
