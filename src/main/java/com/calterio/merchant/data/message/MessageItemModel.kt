package com.calterio.merchant.data.message

import o3.c_2

/**
 * The style field maps to msgStyle, which MessageStyle lists.
 */
data class MessageItemModel(
    @field:c_2("style")
    val msgStyle: String,
    val message: MessageModel,
    val extension: Extension?
)
