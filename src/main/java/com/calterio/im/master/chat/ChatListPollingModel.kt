package com.calterio.im.master.chat

import com.calterio.im.common.polling.PollingDataListener
import com.calterio.im.common.polling.PollingModel
import com.calterio.im.common.polling.PollingType
import com.calterio.im.master.chat.model.IMCommonResponseModel
import com.calterio.im.master.chat.model.MessageReceiveModel
import com.calterio.im.master.chat.model.config.ConfigModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.master.chat.util.ConfigUtil
import com.calterio.im.master.chat.util.MessageParser

/**
 * The polling of a conversation list (ChatListMaster.startPolling): hands the list's events to its callback. A new
 * message counts as unread in the conversation of its thread (matched on the thread's type and key, as
 * IMConversationFragment.findUserByThreadKey does); one of a thread that the list does not hold, but whose thread
 * fits the list's configs, asks for a reload.
 * ota is the business side's list (role is_b 1), otherwise the user's own threads.
 */
class ChatListPollingModel(ota: Boolean) : PollingModel(
    PollingType.DEFAULT, "res.message.new", "res.status.update", "res.user.refresh", "res.timeout.alarm",
    "res.convert.to.other", "res.resolve.user", "res.message.polling.rollback"
), PollingDataListener {

    /**
     * The filters for threads that are not in userList. When they yield no configs, every
     * unmatched new message asks for a reload.
     */
    var configList: List<ConfigModel>? = null
    var userList: List<User>? = null
    var chatListPollingCallBack: ChatListPollingCallBack? = null

    init {
        pollingTypeModel.setRole(ota)
        // The model listens to its own polling events, so they all arrive in onRecieved.
        pollingDataListener = this
    }

    override fun onRecieved(action: String?, data: Any?) {
        // After destory the callback is null, so events that arrive late are dropped.
        val callBack = chatListPollingCallBack ?: return
        when (action) {
            "res.message.new" -> {
                val message = (data as? MessageReceiveModel)?.message ?: return
                // The thread's type and its key must both match. The first matching conversation
                // takes the message.
                val user = userList?.firstOrNull {
                    it.config.thread_type == message.config?.thread_type
                            && ConfigUtil.isInConfig(it.config.thread_key, message.config?.thread_key)
                }
                if (user == null) {
                    val configs = ConfigUtil.getConfigList(configList)
                    // A message from a thread the list does not hold reloads the list only when no
                    // filters are set or its thread fits them. Otherwise it is ignored.
                    if (configs.isEmpty() || ConfigUtil.isInConfigList(configs, ConfigUtil.configToMap(message.config))) {
                        callBack.onUserRefresh()
                    }
                    return
                }
                // The User in userList is changed in place before the callback sees it, so the
                // count and time go up without a reload.
                user.unread_num++
                user.last_msg_time = message.timestamp
                val model = MessageParser.parseMessageModel(message)
                // Text and place messages are passed on as models. Every other type passes only
                // its notice text, which may be null.
                when (model) {
                    is TextMessageModel -> callBack.onMessageNew(user, model)
                    is PoiMessageModel -> callBack.onMessageNew(user, model)
                    else -> callBack.onMessageNew(user, model?.notice?.text)
                }
            }
            "res.status.update" -> callBack.onOtaStatus(data as? IMCommonResponseModel)
            "res.timeout.alarm" -> callBack.onMsgTimeout(data as? IMCommonResponseModel)
            "res.user.refresh" -> callBack.onUserRefresh()
            "res.convert.to.other", "res.resolve.user" -> {
                val cUid = (data as? IMCommonResponseModel)?.user?.c_uid
                // A convert or resolve event for a customer who is not in userList is dropped.
                val user = userList?.firstOrNull { it.user_info.id == cUid } ?: return
                if (action == "res.resolve.user") callBack.onUserResolve(user) else callBack.onUserConvert(user)
            }
            "res.message.polling.rollback" -> callBack.onMsgRollingBack()
        }
    }

    /** The list is gone: nothing more reaches its callback. */
    fun destory() {
        chatListPollingCallBack = null
        userList = null
        configList = null
    }
}
