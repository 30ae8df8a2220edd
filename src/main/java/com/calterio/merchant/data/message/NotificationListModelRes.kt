/*
 * Gson maps the JSON list key onto messageList of notification entries.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class NotificationListModelRes(
    @SerializedName("list")
    val messageList:List<NotificationListItemModel>
)
