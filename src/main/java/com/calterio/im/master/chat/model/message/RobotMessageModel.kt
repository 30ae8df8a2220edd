/*
 * Robot message with optional text and a list of DataModel entries that starts empty, not null.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

class RobotMessageModel : BaseMessageItemModel() {
    var text: String? = null
    var list: MutableList<DataModel> = ArrayList()
}
