/*
 * Defines what the chat list screen provides to ChatListPresenter: loading state, list replace or
 * append, redraws, toasts, navigation, empty state and the config that selects list behavior.
 */
package com.calterio.im.sdk.chatlist

import com.calterio.im.master.chat.model.response.ChatListResponse
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.sdk.config.ConversationConfig
import com.calterio.im.sdk.mvp.BaseView

interface ChatListView
    : BaseView<ChatListPresenter> {

    fun onLoadComplete()

    fun refreshList()

    // Returns the rows now shown; the presenter keeps and edits that list.
    fun cleanRefreshList(model: ChatListResponse?): MutableList<User>?

    fun refreshList(data: ChatListResponse): MutableList<User>?

    fun notifyDataSetChanged()

    fun showToast(info: String)

    fun jumpTo(url: String?)

    val config: ConversationConfig?

    fun setPullLoadEnable(enable: Boolean)

    fun handleTimeoutTip(count: Int)

    fun showEmptyView()
}
