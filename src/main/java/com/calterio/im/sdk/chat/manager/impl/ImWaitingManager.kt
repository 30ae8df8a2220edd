package com.calterio.im.sdk.chat.manager.impl

import android.view.View
import com.calterio.im.sdk.chat.manager.IImWaitingManager

/**
 * The waiting view's manager (ImManagerFactory.buildWaitingManager); the view has nothing to wire.
 */
class ImWaitingManager(view: View) : BaseImManager(view), IImWaitingManager {

    override fun manage() {
    }
}
