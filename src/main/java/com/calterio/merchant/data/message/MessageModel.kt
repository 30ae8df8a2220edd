package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * isUnRead is a var so it can be changed locally after parsing.
 */
data class MessageModel(
    val content: String,
    val icon: String,
    val title: String,
    val url: String?,
    @field:c_2("is_unread")
    var isUnRead: Int,
    @field:c_2("msg_id")
    val msgId: String,
    @field:c_2("msg_type")
    val msgType: String,
    val timestamp: String
)
