package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * The style field maps to msgStyle, which MessageStyle lists.
 */
data class MessageItemModel(
    @field:c_2("style")
    val msgStyle: String,
    val message: MessageModel,
    val extension: Extension?
)
