/*
 * Polled message payload, and ChatPollingModel parses its message only when it is non-null.
 */
package com.calterio.im.master.chat.model

class MessageReceiveModel {
    var message: IMMessageItemModel? = null
}
