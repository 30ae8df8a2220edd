package com.calterio.im.master.chat.model.response

class TopResponseModel {
    var message: Message = Message()

    /**
     * Inner class, so each Message holds a reference to its TopResponseModel.
     */
    inner class Message {
        var c_uid: String? = null
        var ret = 0
    }
}
