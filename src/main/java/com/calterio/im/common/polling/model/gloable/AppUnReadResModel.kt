package com.calterio.im.common.polling.model.gloable

import com.calterio.im.master.chat.model.IMCommonResponseModel

/**
 * Body of "res.app.unread": the user's unread counts.
 */
class AppUnReadResModel {
    /**
     * Null when the answer has no user object, so callers must check it.
     */
    var user: IMCommonResponseModel.User? = null
}
