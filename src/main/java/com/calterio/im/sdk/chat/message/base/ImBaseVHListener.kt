/*
 * Callback with no-op defaults, so subclasses override only the events they handle.
 */
package com.calterio.im.sdk.chat.message.base

import android.view.View

abstract class ImBaseVHListener {
    open fun onClick(view: View, position: Int) {}
    open fun onLongClick(view: View, position: Int): Boolean {
        return false
    }
}
