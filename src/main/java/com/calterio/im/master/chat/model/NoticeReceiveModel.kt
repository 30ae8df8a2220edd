/*
 * Polled notice payload whose tip and optional config ChatPollingModel turns into a
 * NoticeMessageModel.
 */
package com.calterio.im.master.chat.model

import com.calterio.im.master.chat.model.config.MessageConfig

class NoticeReceiveModel {
    var notice: Notice? = null

    inner class Notice {
        var tip: String? = null
        var config: MessageConfig? = null
    }
}
