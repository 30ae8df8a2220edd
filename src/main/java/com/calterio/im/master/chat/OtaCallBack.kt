/*
 * Result callbacks for four chat list loads, and each one receives a ChatListResponse that may be
 * null.
 */
package com.calterio.im.master.chat

import com.calterio.im.master.chat.model.response.ChatListResponse

interface OtaCallBack {
    fun onOtaChatList(result: ChatListResponse?)
    fun onOtaResolveList(result: ChatListResponse?)
    fun onOtaFollowList(result: ChatListResponse?)
    fun onGroupOtaUserList(result: ChatListResponse?)
}
