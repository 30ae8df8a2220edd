/*
 * Builds the cuser.evaluate request with method code 1; its payload wraps a Message holding b_uid,
 * c_uid, an id and a score.
 */
package com.calterio.im.sdk.evaluate.request

import com.calterio.im.common.net.BaseImRequestModel

class EvaluateBIZRequestModel(data: EvaluateBIZModel) : BaseImRequestModel<EvaluateBIZRequestModel.EvaluateBIZModel>(data) {
    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "cuser.evaluate"
    }
    class Message{
        var b_uid :String? = null
        var c_uid :String? = null
        var id:String? = null
        /**
         * Nullable but starts at 0, so it stays 0 unless a caller changes it, possibly to null.
         */
        var score : Int? = 0
    }
    class EvaluateBIZModel{
        var message  = Message()
    }
}
