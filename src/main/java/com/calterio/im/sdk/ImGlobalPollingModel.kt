package com.calterio.im.sdk

import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.im.common.polling.PollingAction
import com.calterio.im.common.polling.PollingDataListener
import com.calterio.im.common.polling.PollingModel
import com.calterio.im.common.polling.PollingType
import com.calterio.im.sdk.event.IMUserUnreadEvent

/**
 * The polling that runs while a user is logged in (ImSdk's login observer). It keeps the reserved id
 * GLOABLE_IDENTIFYID, so PollingManager keeps it at the bottom of its stack: it polls whenever no chat or list polls
 * above it. Its new messages are counted and acknowledged (PollingDataListener.onBundleMessageRecieved) and raise the
 * local notification (PollingMessagerCenter); each one tells the app that the unread count changed.
 */
internal class ImGlobalPollingModel : PollingModel(PollingType.DEFAULT, PollingAction.ACTION_MSG_NEW),
    PollingDataListener {

    init {
        pollingDataListener = this
    }

    override fun generateIdentifyId(): Int {
        return GLOABLE_IDENTIFYID
    }

    override fun onRecieved(action: String?, data: Any?) {
        EventBusManager.getInstance().post(IMUserUnreadEvent())
    }
}
