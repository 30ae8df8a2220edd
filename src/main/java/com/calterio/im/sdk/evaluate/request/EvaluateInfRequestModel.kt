/*
 * Sends evaluate.placeholder with an empty Any payload and keeps the base class's own getMethod
 * result.
 */
package com.calterio.im.sdk.evaluate.request

import com.calterio.im.common.net.BaseImRequestModel

class EvaluateInfRequestModel : BaseImRequestModel<Any>(Any()) {
    override fun getRequestEvent(): String {
        return "evaluate.placeholder"
    }
}
