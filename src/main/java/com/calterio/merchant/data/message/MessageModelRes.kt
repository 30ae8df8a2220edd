package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * messageList is nullable, so callers must handle a missing list.
 */
data class MessageModelRes(
    @field:c_2("list")
    val messageList: List<MessageItemModel>?,
    @field:c_2("page")
    val pageRes: PageRes
)
