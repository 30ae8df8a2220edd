package com.calterio.im.common.event

/**
 * Im对应的EventKey的定义
 */
object ImEventKeyDeclaration {
    /**
     * 接受事件的人的uid
     */
    const val receive_uid = "receive_uid"

    /**
     * 发送消息的人的uid
     */
    const val send_uid = "send_uid"

    /**
     * 消息id
     */
    const val msg_id = "msg_id"

    /**
     * 消息的类型
     */
    const val msg_type = "msg_type"

    /**
     * 消息类型编号
     */
    const val type = "type"

    /**
     * 消息对应的名称 编码
     */
    const val type_info = "type_info"

    /**
     * 消息对应的唯一编码
     */
    const val config_info = "config_info"

    /**
     * 客户端时间
     */
    const val c_time = "c_time"

    /**
     * 发送消息的平台
     */
    const val platform = "platform"

    /**
     * 错误码
     */
    const val err_code = "err_code"

}
