package com.calterio.im.master.chat.model.request.data.common

import java.io.Serializable

/**
 * Open so request types can extend it; the three fields here are shared by every subclass.
 */
open class MessageRequestDataModel : Serializable {
    var type = 0
    var to_uid: String? = null
    var bt_id: String? = null
}
