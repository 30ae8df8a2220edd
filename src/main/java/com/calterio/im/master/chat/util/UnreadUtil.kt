package com.calterio.im.master.chat.util

import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.master.chat.model.IMCommonResponseModel
import com.calterio.im.master.chat.model.IMMessageItemModel
import com.calterio.im.master.chat.model.request.UnReadNumRequestModel
import com.calterio.im.master.chat.model.request.data.UnReadNumRequestDataModel
import com.calterio.im.sdk.event.IMUserUnreadEvent
import com.calterio.melon.Melon

/**
 * The unread counts of the logged-in user: bUnread, what customers sent to the business side (per customer, from
 * the conversation lists and new messages), and cUnread, what the user has unread as a customer. Each change calls
 * the update set by the chat screen and tells the app (IMUserUnreadEvent: the bottom bar's count).
 */
object UnreadUtil {
    private val bUnreadMap = HashMap<String, Int>()
    var bUnread = 0
        private set
    var cUnread = 0
        private set
    private var unreadUpdate: (() -> Unit)? = null

    fun setUnreadUpdate(update: (() -> Unit)?) {
        unreadUpdate = update
    }

    /** A message that polling brought: one more unread from its sender, unless the user sent it. */
    fun handleNewMsg(message: IMMessageItemModel) {
        val from = message.f_user?.uid
        if (from.isNullOrEmpty() || from == LoginCommon.getUid()) {
            return
        }
        bUnreadMap[from] = (bUnreadMap[from] ?: 0) + 1
        bUnread++
        notifyUpdate()
    }

    /** The unread count of a customer's conversation as a list shows it. */
    fun setBUnread(uid: String?, num: Int) {
        if (uid == null) {
            return
        }
        bUnread += num - (bUnreadMap[uid] ?: 0)
        bUnreadMap[uid] = num
        notifyUpdate()
    }

    /** A customer's conversation was opened: its num messages are read. */
    fun clearBUnread(uid: String?, num: Int) {
        bUnread = maxOf(0, bUnread - maxOf(num, bUnreadMap.remove(uid) ?: 0))
        notifyUpdate()
    }

    fun clearCUnread(uid: String?, num: Int) {
        cUnread = maxOf(0, cUnread - num)
        notifyUpdate()
    }

    /** Asks the server for the counts ("user.role") and keeps them. */
    fun getUnreadNum() {
        val data = UnReadNumRequestDataModel()
        data.role.is_b = "1"
        val model = UnReadNumRequestModel(data)
        Melon.add(ImUniRequest(object : BaseImCallBack<UnReadNumRequestDataModel, IMCommonResponseModel>(
            model, IMCommonResponseModel::class.java
        ) {
            override fun onImResponse(requestModel: UnReadNumRequestDataModel?, responseModel: IMCommonResponseModel?) {
                val user = responseModel?.user ?: return
                bUnread = user.total_unread
                cUnread = user.c_unread
                notifyUpdate()
            }

            override fun onImErrorResponse(error: VolleyError) {
            }
        }))
    }

    private fun notifyUpdate() {
        unreadUpdate?.invoke()
        EventBusManager.getInstance().post(IMUserUnreadEvent())
    }
}
