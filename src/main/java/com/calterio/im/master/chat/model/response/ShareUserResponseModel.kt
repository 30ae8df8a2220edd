package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.ShareUserModel

/**
 * Defaults to an empty list when no users are returned.
 */
class ShareUserResponseModel {
    var user: List<ShareUserModel> = ArrayList()
}
