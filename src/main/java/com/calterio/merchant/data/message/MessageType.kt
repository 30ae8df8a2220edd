/*
 * One notice type's summary, parsed from snake_case keys. unreadNum is mutable and subTitle may be
 * null.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class MessageType(
    @field:SerializedName("notice_type")
    val noticeType: String,
    val timestamp: Long,
    val icon: String,
    val title: String,
    @field:SerializedName("sub_title")
    val subTitle: String?,
    @field:SerializedName("unread_num")
    var unreadNum: Int,
    val url: String
)
