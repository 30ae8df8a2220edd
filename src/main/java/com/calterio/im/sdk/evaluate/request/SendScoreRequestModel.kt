/*
 * Builds the evaluate.business request with method code 1; the ScoreModel payload pairs an
 * Evaluate note and score with a Ptype type and typeinfo.
 */
package com.calterio.im.sdk.evaluate.request

import com.calterio.im.common.net.BaseImRequestModel

class SendScoreRequestModel (data:ScoreModel): BaseImRequestModel<SendScoreRequestModel.ScoreModel>(data){
    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "evaluate.business"
    }
    class ScoreModel{
        var evaluate : Evaluate  = Evaluate()
        var ptype : Ptype  = Ptype()
    }
    class Ptype{
        var type : String? = null
        var typeinfo : String? = null
    }
    class Evaluate{
        var evaluate_note : String? = null
        /**
         * The score is a nullable String here, not a number as in EvaluateBIZRequestModel.
         */
        var evaluate_score : String? = null
    }
}
