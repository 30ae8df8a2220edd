/*
 * Builds the evaluate.invite request with method code 1, wrapping an Evaluate that names the
 * target to_uid and an isrepeat flag starting at 0.
 */
package com.calterio.im.sdk.evaluate.request

import com.calterio.im.common.net.BaseImRequestModel

class BIZSendEvaluateRequestModel(data:BIZEvaluate) : BaseImRequestModel<BIZSendEvaluateRequestModel.BIZEvaluate>(data) {
    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "evaluate.invite"
    }
    class BIZEvaluate{
        var evaluate  = Evaluate()
    }
    class Evaluate{
        var isrepeat = 0
        var to_uid: String? = null
    }
}
