/*
 * Builder copies its settings into read-only fields at build time. Each request method builds a
 * request model with MessageRequestBuilder, or takes one ready-made. It wraps the model in an
 * ImUniRequest with an anonymous callback and queues it on Melon, and the callback hands the
 * parsed answer or the VolleyError to the matching registered callback. Two fields hold shared
 * state. mUserInfo is written only by getUserInfo's answer and read by startChatPolling and the
 * send event report; mPollingModel is the one polling model this instance keeps on PollingManager.
 * Until getUserInfo has answered, both readers of mUserInfo see null.
 */
package com.calterio.im.master.chat

import com.android.volley.VolleyError
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.event.ImEventTracker
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.common.polling.PollingManager
import com.calterio.im.master.chat.model.IMMessageItemModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.request.MessageRequestModel
import com.calterio.im.master.chat.model.request.ShareMessageRequestModel
import com.calterio.im.master.chat.model.request.data.HistoryRequestDataModel
import com.calterio.im.master.chat.model.request.data.IMCommonRequestDataModel
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel
import com.calterio.im.master.chat.model.request.data.UserInfoRequestDataModel
import com.calterio.im.master.chat.model.response.HistoryResponseModel
import com.calterio.im.master.chat.model.response.MessageResponseModel
import com.calterio.im.master.chat.model.response.UploadImgResponseModel
import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.master.chat.util.MessageRequestBuilder
import com.calterio.melon.Melon
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The chat screen's engine, one per open conversation (cid): opens it ("connect"), pages its history, posts the
 * messages typed or shared in it, and runs its polling model while it is open. Each result goes to the callback
 * registered through the Builder; the send callback gets back the message it was sent for.
 */
class ChatMaster private constructor(builder: Builder) {

    /**
     * Null turns off the send event report: report returns before logging anything.
     */
    private val trigger: ClickTriggerModel? = builder.trigger
    private val type: Int = builder.type
    private val cid: String? = builder.cid
    /**
     * Only handed on to ChatPollingModel.
     */
    private val isB: String? = builder.isB
    /**
     * connType and connTypeInfo go into each request model built here, into the polling model and,
     * as text, into the send event.
     */
    private val connType: Int = builder.connType
    private val connTypeInfo: String? = builder.connTypeInfo
    /**
     * The three callbacks are optional; an unregistered one means that result is dropped, since
     * every call on them goes through ?.
     */
    private val userInfoCallback: IMUserInfoCallback? = builder.userInfoCallback
    private val historyCallback: IMHistoryCallback? = builder.historyCallback
    private val sendMessageCallback: IMSendMessageCallback? = builder.sendMessageCallback

    /**
     * Overwritten by each getUserInfo answer, null answers included, so with two calls in flight
     * the later answer to arrive wins.
     */
    private var mUserInfo: UserInfoResponseModel? = null
    /**
     * The model currently on PollingManager, or null when no chat polling runs.
     */
    private var mPollingModel: ChatPollingModel? = null

    fun getUserInfo() {
        val requestModel = MessageRequestBuilder.buildUserInfoRequestModel(cid, connType, connTypeInfo)
        Melon.add(ImUniRequest(object : BaseImCallBack<UserInfoRequestDataModel, UserInfoResponseModel>(
            requestModel, UserInfoResponseModel::class.java
        ) {
            override fun onImResponse(requestModel: UserInfoRequestDataModel?, responseModel: UserInfoResponseModel?) {
                // Stored before the callback runs, so a startChatPolling called from onSuccess
                // already passes this answer to the polling model.
                mUserInfo = responseModel
                userInfoCallback?.onSuccess(responseModel)
            }

            override fun onImErrorResponse(error: VolleyError) {
                userInfoCallback?.onError(error)
            }
        }))
    }

    /** The page of messages older than msgId ("0": the latest page). */
    fun getHistoryMessageList(msgId: String) {
        val requestModel = MessageRequestBuilder.buildHistoryRequestModel(cid, msgId, connType, connTypeInfo)
        Melon.add(ImUniRequest(object : BaseImCallBack<HistoryRequestDataModel, HistoryResponseModel>(
            requestModel, HistoryResponseModel::class.java
        ) {
            override fun onImResponse(requestModel: HistoryRequestDataModel?, responseModel: HistoryResponseModel?) {
                // The answer is passed on without touching any state here, so paging keeps no
                // cursor of its own; the caller picks the next msgId.
                historyCallback?.onSuccess(responseModel)
            }

            override fun onImErrorResponse(error: VolleyError) {
                historyCallback?.onError(error)
            }
        }))
    }

    fun sendMessage(requestModel: MessageRequestModel?, message: BaseMessageItemModel) {
        // A null request model sends nothing and calls neither sendMessageCallback method, so the
        // caller gets no answer for message.
        if (requestModel == null) {
            return
        }
        Melon.add(ImUniRequest(object : IMHttpCallBackWithEventReport<IMCommonRequestDataModel, MessageResponseModel>(
            requestModel, MessageResponseModel::class.java
        ) {
            override fun onImResponse(eventObject: IMCommonRequestDataModel?, responseModel: MessageResponseModel?) {
                // super logs the send event first, then the screen hears of it; the error path
                // keeps the same order.
                super.onImResponse(eventObject, responseModel)
                sendMessageCallback?.onSuccess(responseModel, message)
            }

            override fun onImErrorResponse(error: VolleyError) {
                super.onImErrorResponse(error)
                sendMessageCallback?.onError(error, message)
            }
        }))
    }

    /**
     * Unlike sendMessage, the request model cannot be null; message may be, and then the post is
     * still made and logged but the screen is never told.
     */
    fun sendShareMessage(requestModel: ShareMessageRequestModel, message: BaseMessageItemModel?) {
        Melon.add(ImUniRequest(object : IMHttpCallBackWithEventReport<ShareMessageRequestDataModel, MessageResponseModel>(
            requestModel, MessageResponseModel::class.java
        ) {
            override fun onImResponse(eventObject: ShareMessageRequestDataModel?, responseModel: MessageResponseModel?) {
                super.onImResponse(eventObject, responseModel)
                message?.let { sendMessageCallback?.onSuccess(responseModel, it) }
            }

            override fun onImErrorResponse(error: VolleyError) {
                super.onImErrorResponse(error)
                message?.let { sendMessageCallback?.onError(error, it) }
            }
        }))
    }

    /**
     * Polls this conversation from maxId on, on top of the app's polling, until destroyChatPolling; its messages are
     * matched against the conversation's config from getUserInfo.
     */
    fun startChatPolling(maxId: String, callback: ChatPollingModel.ChatPollingCallback) {
        // Stopping the previous model first keeps at most one of this instance's models on
        // PollingManager; calling again replaces rather than stacks.
        destroyChatPolling()
        // mUserInfo is read once here, so a model started before getUserInfo answers gets null and
        // does not see a later answer.
        mPollingModel = ChatPollingModel(mUserInfo, type, maxId, isB, cid, connType, connTypeInfo).also {
            it.setChatPollingCallback(callback)
            PollingManager.getInstance().startPollingModel(it)
        }
    }

    fun destroyChatPolling() {
        mPollingModel?.let {
            PollingManager.getInstance().stopPollingModel(it)
        }
        // Cleared even when nothing was running, so destroyChatPolling can be called any number of
        // times.
        mPollingModel = null
    }

    /**
     * A callback of a message post that reports the sent message (its id, or the error) to the event log; a screen
     * that posts by itself (an image upload) extends it and calls super.
     */
    open inner class IMHttpCallBackWithEventReport<R, T>(requestModel: BaseImRequestModel<R>, responseType: Type) :
        BaseImCallBack<R, T>(requestModel, responseType) {

        /**
         * Taken when the callback object is built, just before the request is queued, and sent
         * with the event as the send time.
         */
        private val sendTime = System.currentTimeMillis()

        override fun onImResponse(eventObject: R?, responseModel: T?) {
            // Only message and image upload answers carry a message; any other answer type reports
            // a null id and type.
            val message: IMMessageItemModel? = when (responseModel) {
                is MessageResponseModel -> responseModel.message
                is UploadImgResponseModel -> responseModel.message
                else -> null
            }
            // "0" is the success code; failures send the error's text instead.
            report(message?.id, message?.type?.toString(), "0")
        }

        override fun onImErrorResponse(error: VolleyError) {
            // A failed post has no message, so id and type are null.
            report(null, null, error.toString())
        }

        private fun report(msgId: String?, msgType: String?, errCode: String) {
            val trigger = trigger ?: return
            // Gson writes a missing config as the text null; cid, the click trigger and mUserInfo
            // come from the enclosing ChatMaster, which this inner class reads.
            ImEventTracker.sendImMessageSendEvent(
                cid, LoginCommon.getUid(), msgId, msgType, connType.toString(), connTypeInfo,
                Gson().toJson(mUserInfo?.user?.config), sendTime, errCode, trigger.clone()
            )
        }
    }

    interface IMUserInfoCallback {
        fun onSuccess(model: UserInfoResponseModel?)
        fun onError(volleyError: VolleyError)
    }

    interface IMHistoryCallback {
        fun onSuccess(responseModel: HistoryResponseModel?)
        fun onError(volleyError: VolleyError)
    }

    interface IMSendMessageCallback {
        /**
         * lastSendMessage is the same object given to sendMessage or sendShareMessage, not one
         * rebuilt from the answer.
         */
        fun onSuccess(messageResponseModel: MessageResponseModel?, lastSendMessage: BaseMessageItemModel)
        fun onError(volleyError: VolleyError, lastSendMessage: BaseMessageItemModel)
    }

    /**
     * Unset values stay 0 or null; a second register call keeps only the last callback.
     */
    class Builder {
        internal var trigger: ClickTriggerModel? = null
        internal var type = 0
        internal var cid: String? = null
        internal var isB: String? = null
        internal var connType = 0
        internal var connTypeInfo: String? = null
        internal var userInfoCallback: IMUserInfoCallback? = null
        internal var historyCallback: IMHistoryCallback? = null
        internal var sendMessageCallback: IMSendMessageCallback? = null

        /** The screen's click trigger, which the sent messages' events carry. */
        fun setContext(trigger: ClickTriggerModel?) = apply { this.trigger = trigger }
        fun setType(type: Int) = apply { this.type = type }
        fun setCid(cid: String?) = apply { this.cid = cid }
        fun setIsB(isB: String?) = apply { this.isB = isB }
        fun setConnType(connType: Int) = apply { this.connType = connType }
        fun setConnTypeInfo(connTypeInfo: String?) = apply { this.connTypeInfo = connTypeInfo }
        fun registUserInfoCallback(callback: IMUserInfoCallback) = apply { userInfoCallback = callback }
        fun registHistoryCallback(callback: IMHistoryCallback) = apply { historyCallback = callback }
        fun registSendMessageCallback(callback: IMSendMessageCallback) = apply { sendMessageCallback = callback }
        /**
         * The constructor is private, so this is the only way to make a ChatMaster; values are
         * copied at that moment and later setter calls on the Builder do not change it.
         */
        fun build() = ChatMaster(this)
    }
}
