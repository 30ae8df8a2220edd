/*
 * Wraps the unlock payload for the current chat and returns connection.quit as its event name,
 * rather than a message event.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.ResolveRequestDataModel

/**
 * des：当前聊天，会话的解锁
 */
class ResolveRequestModel(datModel: ResolveRequestDataModel) : BaseImRequestModel<ResolveRequestDataModel>(datModel) {

    override fun getRequestEvent(): String {
        return "connection.quit"
    }

}
