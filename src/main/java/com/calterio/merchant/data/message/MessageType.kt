package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * unreadNum is a var so counts can be updated locally.
 */
data class MessageType(
    @field:c_2("notice_type")
    val noticeType: String,
    val timestamp: Long,
    val icon: String,
    val title: String,
    @field:c_2("sub_title")
    val subTitle: String?,
    @field:c_2("unread_num")
    var unreadNum: Int,
    val url: String
)
