package com.calterio.im.master.chat

import com.calterio.im.master.chat.model.response.ChatListResponse

/**
 * Result of loading the user's chat list; never null.
 */
interface UserCallBack {
    fun onUserChatList(result: ChatListResponse)
}
