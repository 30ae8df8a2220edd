/*
 * Wraps a user/group convert payload and always returns the fixed event name user.convert to the
 * base request model.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.GroupConvertDataModel

/**
 * des：用户群转换
 */
class GroupConvertRequestModel(dataModel: GroupConvertDataModel) : BaseImRequestModel<GroupConvertDataModel>(dataModel) {

    override fun getRequestEvent(): String {
        return "user.convert"
    }

}
