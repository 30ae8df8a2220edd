/*
 * Evaluation message whose rank_num is a nullable Int that starts at 0 and not null.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

class EvaluateMessageModel : BaseMessageItemModel() {
    var rank_num: Int? = 0
}
