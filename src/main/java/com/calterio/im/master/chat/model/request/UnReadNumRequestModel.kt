/*
 * Wraps the unread count request under the event user.role, and unlike the posting requests its
 * getMethod override returns 0.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.UnReadNumRequestDataModel

/**
 * des：获取用户小红点接口，群未讀數
 */
class UnReadNumRequestModel(data: UnReadNumRequestDataModel) : BaseImRequestModel<UnReadNumRequestDataModel>(data) {

    override fun getRequestEvent(): String {
        return "user.role"
    }

    override fun getMethod(): Int {
        return 0
    }

}
