/*
 * Callbacks a chat row uses to request a retry or a report and to look up the previous message's
 * timestamp.
 */
package com.calterio.im.sdk.chat.message.base

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

abstract class ImLeftRightVHListener : ImBaseVHListener() {

    abstract fun onRetry(position : Int)

    abstract fun onReport(`model`: BaseMessageItemModel)


    abstract fun getPreviousMessageTimeStamp(pos: Int): Long
}
