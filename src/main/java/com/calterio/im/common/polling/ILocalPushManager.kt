package com.calterio.im.common.polling

import com.calterio.im.master.chat.model.config.BaseConfigModel
import com.calterio.im.master.chat.model.message.base.LocalPushModel

/**
 * Shows the local notification of a message that polling brought (PollingManager.setLocalPushManager); config is
 * the message's thread, so that the open chat of that thread can keep it quiet.
 */
interface ILocalPushManager {
    /**
     * config may be null, so an implementation must not depend on having a thread to match.
     */
    fun onReceiveLocalPush(payload: LocalPushModel, config: BaseConfigModel?)
}
