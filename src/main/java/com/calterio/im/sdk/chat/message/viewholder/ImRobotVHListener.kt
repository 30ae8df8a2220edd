/*
 * Callback contract that a host implements to receive taps on robot suggestion items.
 */
package com.calterio.im.sdk.chat.message.viewholder

import com.calterio.im.master.chat.model.message.DataModel
import com.calterio.im.sdk.chat.message.base.ImBaseVHListener

abstract class ImRobotVHListener : ImBaseVHListener() {

    abstract fun onRobotSuggestClick(model:DataModel)
}
