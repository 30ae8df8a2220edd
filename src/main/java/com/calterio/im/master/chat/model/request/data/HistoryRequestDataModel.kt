package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.request.data.common.MessageRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.PtypeRequestDataModel

/**
 * Body of "message.history": the conversation (message.to_uid) and a page of num messages older than page.msg_id.
 */
class HistoryRequestDataModel {
    var message = MessageRequestDataModel()
    var page = Page()
    var ptype = PtypeRequestDataModel()

    class Page {
        // A string, not a number: the page size as the server reads it.
        var num: String? = null
        // "0" asks for the latest page, as getHistoryMessageList does.
        var msg_id: String? = null
    }
}
