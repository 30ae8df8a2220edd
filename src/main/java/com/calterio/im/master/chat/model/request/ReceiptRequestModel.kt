/*
 * Carries a read receipt payload under the event message.received.receipt, returns 1 from
 * getMethod, and is marked Serializable like the message request model.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.ReceiptRequestDataModel

import java.io.Serializable

/**
 * des：上报消息已读
 */
class ReceiptRequestModel(data: ReceiptRequestDataModel) : BaseImRequestModel<ReceiptRequestDataModel>(data), Serializable {
    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "message.received.receipt"
    }
}
