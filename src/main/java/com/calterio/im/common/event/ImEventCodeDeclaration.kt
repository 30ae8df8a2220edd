package com.calterio.im.common.event

import com.calterio.core.eventsdk.GeneralEventCodeDeclaration

/**
 * Im对应的EventCode
 */
object ImEventCodeDeclaration : GeneralEventCodeDeclaration() {
    /**
     * 收到IM消息
     */
    const val IM_EVENTCODE_IM_MESSAGE_RECEIVED = "im_message_received"
    /**
     * im 消息的发送
     */
    const val IM_EVENTCODE_IM_MESSAGE_SEND= "im_message_send"
}
