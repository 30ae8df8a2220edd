package com.calterio.im.master.chat

import com.calterio.im.master.chat.model.response.ChatListResponse

/**
 * Result of loading the user's chat list; null when the request failed.
 */
interface UserCallBack {
    fun onUserChatList(result: ChatListResponse?)
}
