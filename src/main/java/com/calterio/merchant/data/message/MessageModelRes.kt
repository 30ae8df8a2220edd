/*
 * Holds a page of results: the message list, which may be null, and paging data under "page".
 */
package com.calterio.merchant.data.message

import com.google.gson.annotations.SerializedName

data class MessageModelRes(
    @field:SerializedName("list")
    val messageList: List<MessageItemModel>?,
    @field:SerializedName("page")
    val pageRes: PageRes
)
