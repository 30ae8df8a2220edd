/*
 * Callback contract that a host implements to handle link taps in text messages.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.content.Context
import com.calterio.im.sdk.chat.message.base.ImBaseVHListener

abstract class ImTextVHListener : ImBaseVHListener() {

    abstract fun onUrlClick(context: Context?, url:String?)
}
