/*
 * Wraps a share link payload but uses the same event, message.post, and the same getMethod value,
 * 1, as MessageRequestModel, so only its payload type sets it apart.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel

import java.io.Serializable

/**
 * des：分享链接发送
 */
class ShareMessageRequestModel(data: ShareMessageRequestDataModel) : BaseImRequestModel<ShareMessageRequestDataModel>(data), Serializable {

    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "message.post"
    }
}
