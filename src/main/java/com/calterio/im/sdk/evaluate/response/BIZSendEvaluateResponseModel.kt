/*
 * Evaluation result whose non-null message starts with status 0, type 0 and no text.
 */
package com.calterio.im.sdk.evaluate.response

class BIZSendEvaluateResponseModel {
    //"message":{"status":1,"type":1,"msg":"评价成功"}
    var message: Message = Message()

    class Message {
        var status: Int = 0
        var type: Int = 0
        var msg: String? = null
    }
}
