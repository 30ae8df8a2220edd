/*
 * Wraps a chat list request payload for the base request model, with the event name passed in by
 * the caller rather than fixed.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.ChatListRequestDataModel

/**
 * des： 拉取对话列表接口请求model
 */
class ChatListRequestModel(dataModel: ChatListRequestDataModel, e: String) : BaseImRequestModel<ChatListRequestDataModel>(dataModel) {

    var e: String = e
    override fun getRequestEvent(): String {
        return e
    }

}
