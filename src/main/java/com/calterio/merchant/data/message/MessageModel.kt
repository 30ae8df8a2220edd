/*
 * One message's fields, mapped from snake_case keys. isUnRead is a mutable Int, so it can change
 * after parsing.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class MessageModel(
    val content: String,
    val icon: String,
    val title: String,
    val url: String?,
    @field:SerializedName("is_unread")
    var isUnRead: Int,
    @field:SerializedName("msg_id")
    val msgId: String,
    @field:SerializedName("msg_type")
    val msgType: String,
    val timestamp: String
)
