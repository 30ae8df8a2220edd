package com.calterio.im.sdk.chat

import android.content.Context
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.sdk.event.ClickEventController

/**
 * The click and show events of the messages tab, its conversation lists and the chat screen's customer panel,
 * reported through ClickEventController: list-page clicks as its IM index event (pos_id
 * "businessapp.im.<pos>.<click>"), chat-page ones as its IM detail events with the page's show cycle, a guest search
 * as its search event. Every event names "im" as its item source.
 */
object ChatEventReport {

    private const val SOURCE = "im"

    // ---- the messages tab ----

    fun sendTabChangeClickEvent(context: Context?, title: String?, index: Int, trigger: ClickTriggerModel?) {
        list(context, "会话分类", "tab", index.toString(), title, trigger)
    }

    fun sendStatusInterClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "接待状态", "status", "start", "进人中", trigger)
    }

    fun sendStatusOuterClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "接待状态", "status", "stop", "停止进人", trigger)
    }

    fun sendNewsRemindOpenClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "进人提醒", "remind", "open", "开启", trigger)
    }

    fun sendNewsRemindCloseClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "进人提醒", "remind", "close", "关闭", trigger)
    }

    fun sendRightTopBtnClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "顶部导航", "nav", "more", "更多", trigger)
    }

    fun sendPopupWindowClickEvent(context: Context?, position: Int, name: String?, trigger: ClickTriggerModel?) {
        list(context, "更多菜单", "menu", position.toString(), name, trigger)
    }

    fun sendSearchClickEvent(context: Context?, trigger: ClickTriggerModel?) {
        list(context, "搜索", "search", "entry", "搜索", trigger)
    }

    /** A search run on the guest search screen. */
    fun sendSearchClickEvent(context: Context?, keyword: String?, trigger: ClickTriggerModel?) {
        ClickEventController.sendImSearchClickEvent(context, "搜索", "guest", "search", keyword, SOURCE, keyword, null, trigger)
    }

    // ---- the conversation lists ----

    fun sendConversationDetailClickEvent(context: Context?, tabName: String?, tabIndex: Int?, position: Int, trigger: ClickTriggerModel?) {
        list(context, tabName, "list.$tabIndex", position.toString(), "会话", trigger)
    }

    fun sendConversationMoreClickEvent(context: Context?, tabName: String?, tabIndex: Int?, position: Int, trigger: ClickTriggerModel?) {
        list(context, tabName, "list.$tabIndex.more", position.toString(), "更多", trigger)
    }

    fun sendDialogClickEvent(context: Context?, which: Int, menu: String?, trigger: ClickTriggerModel?) {
        list(context, "会话操作", "dialog", which.toString(), menu, trigger)
    }

    // ---- the chat screen ----

    fun sendHeaderClickEvent(context: Context?, cycleId: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "顶部导航", "nav", "header", "客人信息", null, null, trigger)
    }

    fun sendUnreadClickEvent(context: Context?, cycleId: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "顶部导航", "nav", "unread", "未读消息", null, null, trigger)
    }

    fun sendInfoAndOrderTabClickEvent(context: Context?, cycleId: String?, title: String?, position: Int, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "客人面板", "panel", position.toString(), title, null, null, trigger)
    }

    fun sendEditCustomerInfoClickEvent(context: Context?, cycleId: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "客人信息", "info", "edit", "编辑", null, null, trigger)
    }

    fun sendWillMddClickEvent(context: Context?, cycleId: String?, position: Int, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "意向目的地", "mdd", position.toString(), "目的地", null, null, trigger)
    }

    fun sendTrailDisplayEvent(context: Context?, cycleId: String?, position: Int, id: String?, url: String?, trigger: ClickTriggerModel?) {
        ClickEventController.sendImChatDetailDisplayEvent(context, "浏览轨迹", "track", position.toString(), "轨迹", SOURCE,
                id, null, url, cycleId, trigger)
    }

    fun sendTrailClickEvent(context: Context?, cycleId: String?, position: Int, id: String?, url: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "浏览轨迹", "track", position.toString(), "轨迹", id, url, trigger)
    }

    fun sendOrderSummaryClickEvent(context: Context?, cycleId: String?, position: Int, orderId: String?, url: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "订单", "order.summary", position.toString(), "发送订单", orderId, url, trigger)
    }

    fun sendOrderDetailClickEvent(context: Context?, cycleId: String?, position: Int, orderId: String?, url: String?, trigger: ClickTriggerModel?) {
        detail(context, cycleId, "订单", "order.detail", position.toString(), "订单详情", orderId, url, trigger)
    }

    private fun list(context: Context?, module: String?, pos: String, click: String, item: String?, trigger: ClickTriggerModel?) {
        ClickEventController.sendImChatListClickEvent(context, module, pos, click, item, SOURCE, trigger)
    }

    private fun detail(context: Context?, cycleId: String?, module: String, pos: String, click: String, item: String?,
                       itemId: String?, itemUri: String?, trigger: ClickTriggerModel?) {
        ClickEventController.sendImChatDetailClickEvent(context, module, pos, click, item, SOURCE, null, itemId, null,
                itemUri, cycleId, trigger)
    }
}
