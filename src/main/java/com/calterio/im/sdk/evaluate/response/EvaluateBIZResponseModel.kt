/*
 * Holds a Message with an integer hide flag and optional msg text.
 */
package com.calterio.im.sdk.evaluate.response

class EvaluateBIZResponseModel {
    var message: Message = Message()

    class Message {
        var hide = 0
        var msg: String? = null
    }
}
