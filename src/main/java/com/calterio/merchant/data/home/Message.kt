/*
 * Unread count read from unread_count plus a message list that may be null.
 */
package com.calterio.merchant.data.home

import com.google.gson.annotations.SerializedName

data class Message(@SerializedName("unread_count")
                   val unreadCount:Int,
                   val  list:List<MessageItem>?)
