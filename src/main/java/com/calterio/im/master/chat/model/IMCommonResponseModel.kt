/*
 * Gson-mapped response that holds the current user, with flags and unread counters, plus a list of
 * users whose reply timed out. Fields missing from the JSON keep their declared defaults, such as
 * 0 for counters.
 */
package com.calterio.im.master.chat.model

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class IMCommonResponseModel {
    var user: User? = null
    /**
     * Gson reads the snake_case JSON key into this differently named field, while the other fields
     * rely on names that match the keys.
     */
    @SerializedName("reply_timeout_users")
    var replyTtimeoutUsers: ArrayList<ReplyTimeoutUser>? = null

    class User: Serializable{
        var uid: String? = null
        var user_name: String? = null
        var user_avatar: String? = null
        var a_url: String? = null
        var is_a: Int = 0
        var is_b: Int = 0
        var is_c: Int = 0
        var is_bt: Int = 0
        var b_uid: String? = null
        var c_uid: String? = null
        var status: Int = 0
        var total_unread: Int = 0
        var unread_count_message: Int = 0
        var unread_count_notice: Int = 0
        var unread_count_private: Int = 0
        var total_bt_unread: Int = 0
        var c_unread: Int = 0
    }

    class ReplyTimeoutUser{
        var c_uid:String? = null
    }
}
