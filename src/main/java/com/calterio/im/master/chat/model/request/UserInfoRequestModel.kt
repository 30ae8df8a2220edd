/*
 * Wraps the user info payload used on first connection and returns the fixed event name connect to
 * the base request model.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.UserInfoRequestDataModel

/**
 * des：用户信息接口 （首次连接）
 */
class UserInfoRequestModel(data: UserInfoRequestDataModel) : BaseImRequestModel<UserInfoRequestDataModel>(data) {

    override fun getRequestEvent(): String {
        return "connect"
    }
}
