/*
 * Pairs an empty payload object with the waiting-list request event name.
 */
package com.calterio.im.sdk.waiting.request

import com.calterio.im.common.net.BaseImRequestModel

class WaitingListRequestModel: BaseImRequestModel<Any>(Any()) {
    override fun getRequestEvent():String {
        return "app.waiting.list"
    }
}
