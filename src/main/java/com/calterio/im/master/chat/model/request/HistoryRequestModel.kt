/*
 * Wraps a history query payload for one conversation and returns the fixed event name
 * message.history to the base request model.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.HistoryRequestDataModel

/**
 * des：获取某个会话的历史消息
 */
class HistoryRequestModel(data: HistoryRequestDataModel) : BaseImRequestModel<HistoryRequestDataModel>(data) {

    override fun getRequestEvent(): String {
        return "message.history"
    }


}
