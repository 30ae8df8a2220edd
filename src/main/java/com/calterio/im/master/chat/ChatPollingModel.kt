/*
 * Polls for chat events and turns each received payload into a message for the chat screen. The
 * class extends PollingModel and registers itself as that model's own data listener. The init
 * block seeds pollingTypeModel with the message cursor, role, user and connection fields.
 * onRecieved converts a message or notice payload into a BaseMessageItemModel and drops it unless
 * its config fits the current user's config. It then sends the message to the ChatPollingCallback
 * method for its action, and for new messages it also advances the maxID and readID cursors.
 */
package com.calterio.im.master.chat

import android.text.TextUtils
import com.calterio.im.common.polling.PollingDataListener
import com.calterio.im.common.polling.PollingModel
import com.calterio.im.common.polling.PollingType
import com.calterio.im.master.chat.model.MessageReceiveModel
import com.calterio.im.master.chat.model.NoticeReceiveModel
import com.calterio.im.master.chat.model.message.NoticeMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.master.chat.util.ConfigUtil
import com.calterio.im.master.chat.util.MessageParser
import com.calterio.im.master.constant.ChatType

/**
 * The five action names given to PollingModel are the same strings that onRecieved dispatches on,
 * so changing one requires changing the other.
 */
class ChatPollingModel(
    val mUserInfoModel: UserInfoResponseModel?, busiLineType: Int?, newestMessageId: String?,
    business: String?, cuid: String?, connType: Int?, typeinfo: String?
) :
    PollingModel(
        busiLineType, "res.message.new", "res.message.readid",
        "res.notice.tip", "res.message.evaluate", "res.message.polling.rollback"
    ),
    PollingDataListener {

    /**
     * Stays null until setChatPollingCallback is called, and while it is null onRecieved discards
     * every payload.
     */
    private var mChatPollingCallback: ChatPollingCallback? = null
    val mConnType: Int?

    init {
        mConnType = connType
        pollingTypeModel.message.maxID = newestMessageId
        // A null business or cuid falls back to the string "0".
        pollingTypeModel.role.isBusiness = if (business == null) "0" else business
        pollingTypeModel.user.cUID = if (cuid == null) "0" else cuid
        pollingTypeModel.conn.type = connType
        // An empty or null typeinfo leaves the default value of conn.typeinfo untouched.
        if (!TextUtils.isEmpty(typeinfo)) {
            pollingTypeModel.conn.typeinfo = typeinfo
        }
        // Registering itself as the listener is what routes polled data into onRecieved.
        pollingDataListener = this
    }

    // Only messages whose config belongs to the current user's config are delivered
    private fun isNewMessageConfigMatchUserInfoConfig(messageModel: BaseMessageItemModel?): Boolean {
        // Returns false whenever the message, the user info model or its user is null, so such
        // messages are never delivered.
        if (messageModel != null && mUserInfoModel != null && mUserInfoModel.user != null) {
            val configMap = ConfigUtil.getConfigMap(mUserInfoModel.user?.config)
            val newMessageConfigMap = ConfigUtil.configToMap(messageModel.config)
            if (ConfigUtil.isInConfigMap(configMap, newMessageConfigMap)) {
                return true
            }
        }
        return false
    }

    override fun onBundleMessageRecieved(model: PollingModel, action: String?, bundleList: List<Any?>) {
        super.onBundleMessageRecieved(model, action, bundleList)
    }

    override fun onRecieved(action: String?, data: Any?) {
        if (TextUtils.isEmpty(action)) {
            return
        }
        // Notice tips are dropped for feedback and private connection types before any parsing
        // work is done.
        if ("res.notice.tip" == action && (ChatType.isFeedBackConnectType(mConnType) || ChatType.isPrivateConnectType(mConnType))) {
            return
        }
        var messageModel: BaseMessageItemModel? = null
        // Any other data type leaves messageModel null, so nothing is delivered for it.
        if (data is MessageReceiveModel) {
            val messageItemModel = data.message
            if (messageItemModel != null) {
                messageModel = MessageParser.parseMessageModel(messageItemModel)
            }
        } else if (data is NoticeReceiveModel) {
            val notice = data.notice
            if (notice != null) {
                // The notice is wrapped so it can travel through the same config filter and
                // callback path as ordinary messages, and its config is copied only when present.
                messageModel = NoticeMessageModel()
                messageModel.type = 6
                messageModel.notice.tip = notice.tip
                val config = notice.config
                if (config != null) {
                    messageModel.config = config
                }
            }
        }

        // The config filter applies to every action, notices included.
        if (mChatPollingCallback != null && messageModel != null && isNewMessageConfigMatchUserInfoConfig(messageModel)) {
            // An action matching none of these branches is dropped silently.
            when (action) {
                "res.message.new" -> {
                    // For a DEFAULT connection the maxID cursor keeps the value it had at
                    // construction, while any other connection type advances it. A null message id
                    // stores "0".
                    if (pollingTypeModel.conn.type == null || pollingTypeModel.conn.type != PollingType.DEFAULT) {
                        pollingTypeModel.message.maxID = if (messageModel.id == null) "0" else messageModel.id
                    }

                    // readID advances only while the owner is in the foreground, so messages that
                    // arrive in the background stay after the stored read position.
                    if (!mChatPollingCallback!!.isBackgroudWork()) {
                        pollingTypeModel.message.readID = if (messageModel.id == null) "0" else messageModel.id
                    }

                    mChatPollingCallback!!.onNewMessageReceive(messageModel)
                }
                "res.message.readid" -> {
                    mChatPollingCallback!!.onRemoteMessageReceive(messageModel)
                }
                "res.notice.tip" -> mChatPollingCallback!!.onNoticeMessageReceive(messageModel)
                "res.message.evaluate" -> mChatPollingCallback!!.onEvaluateMessageReceive(messageModel)
                "res.message.polling.rollback" -> mChatPollingCallback!!.onRollBackMessageReceive(messageModel)
            }
        }
    }

    /**
     * Implemented by the chat owner, and isBackgroudWork is queried once for each new message to
     * decide whether readID moves.
     */
    interface ChatPollingCallback {
        fun onNewMessageReceive(newestMessage: BaseMessageItemModel)
        fun onNoticeMessageReceive(noticeMessage: BaseMessageItemModel)
        fun onRemoteMessageReceive(remoteMessage: BaseMessageItemModel)
        fun onEvaluateMessageReceive(evaluateMessage: BaseMessageItemModel)
        fun onRollBackMessageReceive(rollBackMessage: BaseMessageItemModel)
        fun isBackgroudWork(): Boolean
    }

    fun setChatPollingCallback(callback: ChatPollingCallback) {
        mChatPollingCallback = callback
    }
}
