package com.calterio.im.common.polling.response

import com.calterio.im.common.net.ImEventEntity

/**
 * The data of a poll's answer: the events that came since the last poll, in order.
 */
class PollingResponseModel<T> {
    /**
     * Null when the answer has no list. Handle the events in the order the server gave them.
     */
    var list: ArrayList<ImEventEntity<T>>? = null
}
