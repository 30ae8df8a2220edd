/*
 * Collects the event names of IM server calls as dotted string constants without the "req."
 * prefix. BaseImRequestModel.setParams adds "req." to whatever getRequestEvent returns. A model
 * returning REQ_HISTORY would therefore send the event "req.message.history". Each constant here
 * holds a different string. They are const val, so the Kotlin compiler inlines their values into
 * callers. Changing a value means recompiling every module that uses it, and the string must match
 * what the server expects.
 */
package com.calterio.im.common.net

/**
 * Holds no state or behavior, only compile-time constants.
 */
object ImRequestEvent {

    /**
     * IM客服知识库问答
     */
    const val REQ_IM_KNOWLEDGELIB = "knowledge.gfrequency"

    /**
     * IM获取OTA标签列表
     */
    const val REQ_IM_OTA_TAG_LIST = "app.business.tag.list"

    /**
     * IM获取OTA搜索
     */
    const val REQ_IM_OTA_SEARCH = "app.ota.search"

    /**
     * IM获取用户OTA标签列表
     */
    const val REQ_IM_USER_TAG_LIST = "app.user.tag.list"

    /**
     * IM 获取用户标签保存
     */
    const val REQ_IM_USER_TAG_SAVE = "app.tag.save"

    /**
     * IM获取OTA标签删除
     */
    const val REQ_IM_OTA_TAG_REMOVE = "app.tag.remove"

    /**
     * IM 客服知识库搜索
     */
    const val REQ_IM_SEARCH_KNOWLEDGELIB = "knowledge.search"

    /**
     * IM获取用户信息
     */
    const val REQ_IM_CUSER_INFO = "app.user.source"

    /**
     * 订单列表
     */
    const val REQ_IM_CUSER_ORDER = "app.user.order.list"

    /**
     * 用户标记颜色
     */
    const val REQ_IM_COLOR_MARK = "user.colormark"

    /**
     * 发送报价
     */
    const val REQ_MESSAGE = "message.post"

    /**
     * 轮询事件
     */
    const val REQ_POLLING = "polling"

    /**
     * event 用于停止轮询
     */
    const val REQ_POLLING_STOP = "polling.stop"

    /**
     * event 用于改变轮训的方式
     */
    const val REQ_POLLING_CHANGE = "polling.type.change"
    /**
     * 用户历史消息
     */
    const val REQ_HISTORY = "message.history"

    /**
     * brainTrust 历史消息
     */
    const val REQ_BT_HISTORY = "message.bt.history"

    /**
     * 标记为已读
     */
    const val REQ_VOICE_READ = "message.read"

    /**
     * brainTrust  -  标记为已读
     */
    const val REQ_VOICE_BT_READ = "message.bt.read"

    /**
     * 发送brainTrust消息
     */
    const val REQ_BT_MESSAGE = "message.bt.post"

    /**
     * 用户信息
     */
    const val REQ_USER_INFO = "connect"

    /**
     *  business = b, resolve = finish b
     */
    const val REQ_RESOLVE = "connection.quit"

    /**
     * 邀请对话成功(我告诉服务器一声，连接成功)
     */
    const val REQ_B_CONNECT = "b.connect"

    /**
     * OTA对话列表
     */
    const val REQ_OTA_THREAD_LIST = "user.thread.list"

    /**
     * 对话列表
     */
    const val REQ_CONVERSATION_LIST = "user.list"

    /**
     * Its value is "business.user.list", which differs from REQ_CONVERSATION_LIST ("user.list")
     * only by the leading "business." segment; mixing the two up still gives a valid-looking event
     * name.
     */
    const val REQ_CONVERSATION_BUS_USER_LIST = "business.user.list"

    /**
     * 心流列表
     */
    const val REQ_CONVERSATION_FOCUS = "focus.list"

    /**
     * 已处理列表b.resolve.list
     */
    const val REQ_CONVERSATION_RESOLOVE = "b.resolve.list"

    /**
     * 会话类别  b.convert.list
     */
    const val GROUP_LIST = "b.convert.list"

    /**
     * 获取抄送消息列表
     */
    const val REQ_PRIMSG_LIST = "user.cc.list"

    /**
     * 操作角色 >> user.role
     */
    const val REQ_ROLE = "user.role"

    /**
     * 获取人才列表(抄送)
     */
    const val REQ_BRAIN_TEAM_LIST = "braintrust.user.list"

    /**
     * 获取人才列表(我的)
     */
    const val REQ_MY_BRAIN_LIST = "braintrust.list"

    /**
     * 置顶操作
     */
    const val REQ_OPERATE_TOP = "message.top"

    /**
     * 心流操作
     */
    const val REQ_OPERATE_FOCUS = "focus.add"

    /**
     * 取消操作
     */
    const val REQ_OPERATE_FOCUS_CANCEL = "focus.cancel"


    /**
     * 获取服务状态
     */
    const val REQ_SERVICE_STATUS = "b.user.service"


    /**
     * 分组类型
     */
    const val GROUP_OWN_LIST = "b.own.list"

    /**
     * Its value is "user.convert", not to be confused with GROUP_LIST, whose value is
     * "b.convert.list".
     */
    const val GROUP_CONVERT = "user.convert"

    /**
     * 用于消息撤回事件
     */
    const val REQ_IM_ROLLBACK_MESSAGE = "message.rollback"

    /**
     * 商品发送
     */
    const val REQ_IM_PRODUCT_LIST = "goods.list"

    /**
     * 获取占位符消息评价
     */
    const val REQ_IM_EVALUATE = "evaluate.placeholder"

    /**
     * 修改用户信息
     */
    const val REQ_IM_MODIFY_USER_PROFILE = "app.user.profile.modify"


    /**
     * 等待超时会话列表请求
     */
    const val REQ_IM_WAITTING_LIST = "app.waiting.list"

    /**
     * 获取用户信息
     */
    const val REQ_IM_USER_PROFILE = "app.user.profile"

    /**
     * 评价C端用户
     */
    const val REQ_IM_C_USER_EVALUATE = "cuser.evaluate"

    /**
     * This is one of three constants whose values start with "evaluate.", alongside
     * REQ_IM_EVALUATE ("evaluate.placeholder") and REQ_IM_SEND_EVALUATE ("evaluate.invite"). Only
     * the last segment tells them apart.
     */
    const val REQ_IM_SCORE = "evaluate.business"

    /**
     * 发送评价
     */
    const val REQ_IM_SEND_EVALUATE = "evaluate.invite"

    /**
     * 加入会话
     */
    const val REQ_IM_JOIN = "connection.join"

    /**
     * 设置会话已读
     */
    const val REQ_IM_MENU_READED = "user.read.menu"

    /**
     * 优惠券已领取列表
     */
    const val REQ_IM_COUPON_BINDED = "ota.coupon.received"

    /**
     * 优惠券绑定列表
     */
    const val REQ_IM_COUPON_UNBIND = "ota.coupon.list"

    /**
     * 批量获取获取绑定优惠券
     */
    const val REQ_IM_COUPON_GET = "ota.coupon.get"

    /**
     * 优惠券数量
     */
    const val REQ_IM_COUPON_MENU = "ota.coupon.menu"

    /**
     * 绑定并发送优惠券
     */
    const val REQ_IM_COUPON_SNED = "ota.coupon.send"

    /**
     * 删除指定的链接
     */
    const val REQ_IM_DELETE_CONNECT = "app.delete.connect"

    /**
     * IM 新的转分享的接口
     */
    const val REQ_IM_SHARE_RECENT_CONTACTS = "share.recent.contacts"


    /**
     * 设置对话的已读的
     */
    const val REQ_IM_CLEAR_THREAD_LIST = "clear.thread.list.unread"


    /**
     * 消息已送达回执
     */
    const val REQ_IM_RECEIVED_RECEIPT = "message.received.receipt"
}
