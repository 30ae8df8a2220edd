/*
 * Wraps a common chat message payload under the event message.post and overrides getMethod to
 * return 1. It is also marked Serializable, like the receipt and share request models.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.IMCommonRequestDataModel

import java.io.Serializable

/**
 * des：聊天请求体
 */
class MessageRequestModel(data: IMCommonRequestDataModel) : BaseImRequestModel<IMCommonRequestDataModel>(data), Serializable {

    override fun getRequestEvent(): String {
        return "message.post"
    }

    override fun getMethod(): Int {
        return 1
    }
}
