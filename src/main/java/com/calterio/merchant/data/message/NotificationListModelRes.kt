package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps the list entries; the list itself is declared non-null.
 */
data class NotificationListModelRes(
    @c_2("list")
    val messageList:List<NotificationListItemModel>
)
