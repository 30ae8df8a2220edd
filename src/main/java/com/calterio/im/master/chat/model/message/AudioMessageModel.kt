/*
 * Audio message with an Int duration defaulting to 0, a link, a local file string and an unread
 * flag that starts false.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

class AudioMessageModel : BaseMessageItemModel() {
    var duration: Int = 0
    var link: String? = null
    var unread = false
    var localFile: String? = null
}
