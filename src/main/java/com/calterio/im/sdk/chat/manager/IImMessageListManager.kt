/*
 * Contract for the chat message list manager, which ImManagerFactory builds over a
 * RefreshLoadRecyclerView. Callers register a view holder class per message model class, either
 * centered or send-and-receive, and can add one shared left-right listener. They then add messages
 * one at a time or in batches, query the list and push updates such as read time, chat config,
 * file download state and rollbacks. Display calls notify data changes, scroll to the bottom and
 * stop refreshing.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.FileMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.sdk.chat.manager.impl.ImMessageListManager
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImBaseVHListener
import com.calterio.im.sdk.chat.message.base.ImCenterMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightVHListener

interface IImMessageListManager : IImManager {
    /**
     * Pairs a model class with a view holder built on ImCenterMessageVH of that same Model, so the
     * compiler rejects mismatched pairs. Returning the manager type allows registrations to be
     * chained.
     */
    fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImCenterMessageVH<Model>>>
            registerCenterVH(modelClass: Class<Model>, vhClass: Class<VH>): IImMessageListManager

    fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImCenterMessageVH<Model>>>
            registerCenterVH(modelClass: Class<Model>, vhClass: Class<VH>, listener: ImBaseVHListener?): IImMessageListManager

    /**
     * Same pairing as registerCenterVH, but the view holder must be built on ImLeftRightMessageVH
     * of the Model.
     */
    fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImLeftRightMessageVH<Model>>>
            registerSendAndReceiveVH(modelClass: Class<Model>, vhClass: Class<VH>): IImMessageListManager

    fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImLeftRightMessageVH<Model>>>
            registerSendAndReceiveVH(modelClass: Class<Model>, vhClass: Class<VH>, listener: ImBaseVHListener?): IImMessageListManager

    fun registerCommonVHListener(listener: ImLeftRightVHListener): IImMessageListManager

    fun setChatInfo(chatType: Int, trigger: ClickTriggerModel)

    fun addMessageList(messages: List<BaseMessageItemModel>, order: Boolean)

    fun addMessage(message: BaseMessageItemModel)

    /**
     * The return type is mutable, so callers can change what they receive.
     */
    fun getMessageList(): MutableList<BaseMessageItemModel>

    fun getLastMessage(): BaseMessageItemModel?

    fun isMessageListEmpty(): Boolean

    fun getMessageListSize(): Int

    fun setUserInfo(userInfo: UserInfoResponseModel)

    fun updateReadStatus(readTime: Long)

    fun updateChatConfig(config: ChatConfigModel)

    fun registerMessagesWhitChatConfig(config: ChatConfigModel)

    fun setCallback(callback: ImMessageListManager.Callback)

    fun notifyDataChange()

    fun scrollToBottom()

    fun updateFileDownStatus(message: FileMessageModel)

    fun stopRefresh()

    fun rollbackMessageById(msgId: String, rollbackSuccess: Boolean)
}
