/*
 * Wraps a pin-to-top payload and returns the fixed event name message.top; getMethod is left to
 * the base class.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.TopRequestDataModel

/**
 * des：置顶请求
 */
class TopRequestModel(dataModel: TopRequestDataModel) : BaseImRequestModel<TopRequestDataModel>(dataModel) {

    override fun getRequestEvent(): String {
        return "message.top"
    }

}
