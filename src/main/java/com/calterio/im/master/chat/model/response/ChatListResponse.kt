package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.Page
import com.calterio.im.master.chat.model.config.ConfigModel

/**
 * Only config may be null; user, title, list and page are non-null, so a payload missing them
 * cannot be built into this class.
 */
data class ChatListResponse(var user: ChatListUser) {
    data class ChatListUser(var title: String,
                            var list: ArrayList<User>,
                            var config: ArrayList<ConfigModel>?,
                            var page: Page)
}
