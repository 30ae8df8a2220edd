package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.request.data.common.MessageRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.PtypeRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.RoleRequestDataModel
import java.io.Serializable

/**
 * Body of "message.post" for a message typed in the chat (MessageRequestBuilder): the sender's role, the message with
 * its type's content, and the connection type.
 */
class IMCommonRequestDataModel : Serializable {
    var role = RoleRequestDataModel()
    var message = Message()
    var ptype = PtypeRequestDataModel()

    class Message : MessageRequestDataModel() {
        var content = Content()
    }

    /**
     * Only the fields of the message's type are set; audio_file and image_file name the uploaded part.
     */
    class Content : Serializable {
        var text: String? = null
        var data: String? = null
        var audio_file: String? = null
        var duration: Int? = null
        var image_file: String? = null
        var lat: Double? = null
        var lng: Double? = null
    }
}
