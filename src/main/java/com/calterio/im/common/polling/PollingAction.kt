/*
 * Holds the action strings carried by polled events, which handlers compare against to tell event
 * kinds apart.
 */
package com.calterio.im.common.polling

object PollingAction {

    // 轮询请求
    const val ACTION_MSG_POLLING = "res.polling"

    // 消息评价请求
    const val ACTION_MSG_EVALUATE = "res.message.evaluate"

    // 转人工请求
    const val ACTION_USER_CONVERT = "res.convert.to.other"

    // 转智能请求
    const val ACTION_USER_RESOLVE = "res.resolve.user"

    // 状态刷新请求
    const val ACTION_USER_REFRESH = "res.user.refresh"

    // 通知类型切换
    const val ACTION_POLLING_TYPE_CHANGE = "res.polling.type.change"

    // 消息已读请求
    const val ACTION_MSG_READ = "res.message.readid"

    // app unread req
    const val ACTION_MSG_UNREAD = "res.app.unread"

    const val ACTION_MSG_STATUS_UPDATE = "res.status.update"

    /**
     * onBundleMessageRecieved acts only on bundles whose action equals this value. It passes their
     * messages to UnreadUtil, tracks them and sends a receipt. Every other action is ignored
     * there.
     */
    const val ACTION_MSG_NEW = "res.message.new"

    const val ACTION_MSG_NOTICE = "res.notice.tip"

    const val ACTION_MSG_ROLLBACK = "res.message.polling.rollback"

    // 等待时间回调
    const val ACTION_MSG_WAITTING = "res.message.waitting"

    // 留言获取坐席回复超时
    const val ACTION_MSG_REPLY_TIMEOUT = "res.timeout.alarm"
}
