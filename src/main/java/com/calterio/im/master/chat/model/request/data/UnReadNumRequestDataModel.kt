package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.request.data.common.RoleRequestDataModel

/**
 * Body of "user.role", which answers the user's roles and unread counts.
 */
class UnReadNumRequestDataModel {
    var role = RoleRequestDataModel()
}
