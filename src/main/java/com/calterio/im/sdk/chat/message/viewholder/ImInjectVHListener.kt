/*
 * Callback a holder uses to pass an inserted card's action to the host.
 */
package com.calterio.im.sdk.chat.message.viewholder

import com.calterio.im.master.chat.model.message.DataModel
import com.calterio.im.sdk.chat.message.base.ImBaseVHListener

/**
 * 消息插入模块的CallBack
 */
abstract class ImInjectVHListener : ImBaseVHListener() {
    abstract fun onSuggestClick(actionModel: DataModel?)
}
