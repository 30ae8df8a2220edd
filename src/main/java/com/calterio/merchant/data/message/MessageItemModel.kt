/*
 * One list entry: its "style" string, the message and optional extras.
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class MessageItemModel(
    @field:SerializedName("style")
    val msgStyle: String,
    val message: MessageModel,
    val extension: Extension?
)
