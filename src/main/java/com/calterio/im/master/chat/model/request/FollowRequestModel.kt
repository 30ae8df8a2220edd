/*
 * Pairs a follow-user payload with an event name chosen by the caller; e is mutable, so changing
 * it later changes what getRequestEvent returns.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.FollowRequestDataModel

/**
 * des：关注用户model
 */
class FollowRequestModel(dataModel: FollowRequestDataModel, e: String) : BaseImRequestModel<FollowRequestDataModel>(dataModel) {

    var e: String = e
    override fun getRequestEvent(): String {
        return e
    }

}
