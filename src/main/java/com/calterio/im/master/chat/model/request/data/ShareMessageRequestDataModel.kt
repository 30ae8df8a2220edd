package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.message.ImageInfoModel
import com.calterio.im.master.chat.model.request.data.common.MessageRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.PtypeRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.RoleRequestDataModel
import java.io.Serializable

/**
 * Body of "message.post" for a shared page; the content part named after the message type (card 4, youji 11,
 * wenda 12, product 13, mingpian 14, video 15, weng 16, poi 17, gonglve 18) holds the share. Serializable: the chat
 * screen gets it in its intent.
 */
class ShareMessageRequestDataModel : Serializable {
    var role = RoleRequestDataModel()
    var message = Message()
    var ptype = PtypeRequestDataModel()

    class Message : MessageRequestDataModel() {
        var content = Content()
    }

    class Content : Serializable {
        var card = Share()
        var youji = Share()
        var wenda = Share()
        var product = Share()
        var mingpian = Share()
        var video = Share()
        var weng = Share()
        var poi = Share()
        var gonglve = Share()
    }

    class Share : Serializable {
        var title: String? = null
        var description: String? = null
        var image = ImageInfoModel()
        var url: String? = null
        var share_from: String? = null
        var share_type: String? = null
        var poi_type: Int = 0
        var level: Int = 0
        var detail: String? = null
        var price: String? = null
        var discount: String? = null
        var avatar_url: String? = null
        var location: String? = null
    }
}
