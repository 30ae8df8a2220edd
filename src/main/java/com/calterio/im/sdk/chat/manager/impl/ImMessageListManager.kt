/*
 * Drives the chat message RecyclerView. It keeps the backing list of message models and registers
 * a view-holder binder for each message model class with a MultiTypeAdapter. It then turns row
 * taps and long presses into URL jumps, image previews, file downloads or opens, and copy or
 * rollback menus. registerMessagesWhitChatConfig stores the chat config and installs the shared
 * left/right listener before any binder is built, because BinderFactory receives mChatType and
 * mCommonVHListener at build time. manage attaches the adapter and hands it mMessageList.
 * Pull-to-refresh, retry, rollback, re-edit and suggestion taps go out through the Callback set by
 * setCallback.
 */
package com.calterio.im.sdk.chat.manager.impl

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.CardMessageModel
import com.calterio.im.master.chat.model.message.CouponMessageModel
import com.calterio.im.master.chat.model.message.DataModel
import com.calterio.im.master.chat.model.message.EvaluateMessageModel
import com.calterio.im.master.chat.model.message.FileMessageModel
import com.calterio.im.master.chat.model.message.GonglveMessageModel
import com.calterio.im.master.chat.model.message.ImageMessageModel
import com.calterio.im.master.chat.model.message.InjectMessageModel
import com.calterio.im.master.chat.model.message.LocationMessageModel
import com.calterio.im.master.chat.model.message.MingpianMessageModel
import com.calterio.im.master.chat.model.message.NoticeMessageModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.ProductMessageModel
import com.calterio.im.master.chat.model.message.RobotMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.message.UnsupportMessageModel
import com.calterio.im.master.chat.model.message.VideoMessageModel
import com.calterio.im.master.chat.model.message.WendaMessageModel
import com.calterio.im.master.chat.model.message.WengMessageModel
import com.calterio.im.master.chat.model.message.YoujiMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel
import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.activity.IMFileDownloadActivity
import com.calterio.im.sdk.activity.IMPreviewActivity
import com.calterio.im.sdk.chat.manager.IImMessageListManager
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.BinderFactory
import com.calterio.im.sdk.chat.message.base.ImBaseVHListener
import com.calterio.im.sdk.chat.message.base.ImCenterMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightVHListener
import com.calterio.im.sdk.chat.message.viewholder.ImCardMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImCouponMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImEvaluateMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImFileMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImGonglveMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImImageMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImInjectMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImInjectVHListener
import com.calterio.im.sdk.chat.message.viewholder.ImLocationMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImMingpianMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImNoticeMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImNoticeVHListener
import com.calterio.im.sdk.chat.message.viewholder.ImPoiMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImProductMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImRobotMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImRobotVHListener
import com.calterio.im.sdk.chat.message.viewholder.ImTextMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImTextVHListener
import com.calterio.im.sdk.chat.message.viewholder.ImUnsupportMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImVideoMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImWendaMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImWengMessageVH
import com.calterio.im.sdk.chat.message.viewholder.ImYoujiMessageVH
import com.calterio.im.sdk.chat.view.DefaultRefreshCreator
import com.calterio.im.sdk.chat.view.IRefreshCallback
import com.calterio.im.sdk.chat.view.RefreshLoadRecyclerView
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.im.sdk.util.FileOpenUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Serves as the list manager for a RefreshLoadRecyclerView. It also receives that view's
 * pull-to-refresh as an IRefreshCallback and hands itself to every binder as their
 * ChatConfigCallback.
 */
class ImMessageListManager(private val mRV: RefreshLoadRecyclerView) : BaseImManager(mRV), IImMessageListManager, IRefreshCallback, BinderFactory.ChatConfigCallback {

    /**
     * Owner-side receiver for events this manager does not handle itself. Every call goes through
     * the safe call on mCallback, so events are dropped until setCallback has run.
     */
    interface Callback {
        fun onRefresh()
        fun onRetry(position: Int)
        fun onMsgItemClick(message: BaseMessageItemModel?)
        fun onReedit(content: String?)
        fun onSuggestClick(suggestion: DataModel?)
    }


    private var mCallback: Callback? = null
    private var mUserInfo: UserInfoResponseModel? = null
    /**
     * Logged-in user id, captured in manage. showDialogMenu compares each sender against it, so no
     * rollback entry is offered before manage runs.
     */
    private var mUid: String? = null
    /**
     * Passed to every binder the register methods build. It is read at registration time, so
     * setChatInfo must come before registerMessagesWhitChatConfig for binders to see the real chat
     * type.
     */
    private var mChatType: Int = 0
    /**
     * Click-trigger model passed along with every URL jump, preview launch and download launch.
     * Because it is read on each click, a later setChatInfo takes effect for clicks without
     * re-registering.
     */
    private var mTrigger: ClickTriggerModel? = null

    private val mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Backing list for the adapter once manage runs. Within this class mAdapter.items and this
     * list are indexed as the same sequence, with the newest message last.
     */
    private val mMessageList: MutableList<BaseMessageItemModel> = mutableListOf()
    /**
     * Maps the id of a rolled-back message to the text to restore when re-editing. That is the
     * message text for type 1 messages and an empty string for others. The notice listener exposes
     * this map to notice rows and reads it in onReEdit.
     */
    private val rollBackContentMap = HashMap<String, String>()

    /**
     * Shared listener for the common left/right row parts. Binders capture its value when they are
     * built, so it must be set before any register call.
     */
    private var mCommonVHListener: ImLeftRightVHListener? = null
    /**
     * Set by registerMessagesWhitChatConfig or updateChatConfig. Reading it earlier, as
     * getChatConfigModel or showDialogMenu would, throws UninitializedPropertyAccessException.
     */
    private lateinit var mChatConfig: ChatConfigModel

    private val mLayoutManager: LinearLayoutManager

    /**
     * The view must already carry a LinearLayoutManager when this manager is constructed;
     * otherwise the cast throws and construction fails.
     */
    init {
        mLayoutManager = mRV.layoutManager as LinearLayoutManager
    }

    /**
     * Card rows open their url through UrlJump on tap and show the copy/rollback menu on long
     * press. The tapped position is used to read the model back from the adapter.
     */
    private fun registerCardMessage() {
        registerSendAndReceiveVH(CardMessageModel::class.java, ImCardMessageVH::class.java, object : ImBaseVHListener() {
            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                val cardMessageModel = mAdapter.items[position] as CardMessageModel
                UrlJump.parseUrl(mRV.context, cardMessageModel.url, mTrigger)
            }

            override fun onLongClick(view: View, position: Int): Boolean {
                val message = mAdapter.items[position] as CardMessageModel
                showDialogMenu(message)
                return true
            }
        })
    }

    private fun registerCommonMessage() {
        registerCommonVHListener(object : ImLeftRightVHListener() {
            // Returns the timestamp of whatever item sits at the given position. The caller
            // chooses which position that is.
            override fun getPreviousMessageTimeStamp(position: Int): Long {
                return (mAdapter.items[position] as BaseMessageItemModel).timestamp
            }

            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                Toast.makeText(view.context, "Message $position", Toast.LENGTH_SHORT).show()
            }

            override fun onReport(message: BaseMessageItemModel) {
                val threadid = mUserInfo?.user?.config?.thread_id
                TextUtils.isEmpty(threadid)
            }

            // Only forwards the position, so the owner decides how to resend that message.
            override fun onRetry(position: Int) {
                mCallback?.onRetry(position)
            }
        })
    }

    /**
     * Coupon rows are centred and registered without a click listener.
     */
    private fun registerCouponMessage() {
        registerCenterVH(CouponMessageModel::class.java, ImCouponMessageVH::class.java)
    }

    /**
     * Evaluate rows get sender and receiver binders, both with a null listener, so only the common
     * listener reacts.
     */
    private fun registerEvaluateMessage() {
        registerSendAndReceiveVH(EvaluateMessageModel::class.java, ImEvaluateMessageVH::class.java)
    }

    /**
     * A tap opens the local file only when the status equals the value written by
     * updateFileDownStatus and the file at message.path still exists. An empty status, any other
     * status, or a missing file all launch the download activity instead.
     */
    private fun registerFileMessage() {
        registerSendAndReceiveVH(FileMessageModel::class.java, ImFileMessageVH::class.java, object : ImBaseVHListener() {
            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                val message = mAdapter.items[position] as FileMessageModel
                if (TextUtils.isEmpty(message.status)) {
                    IMFileDownloadActivity.launch(mRV.context, message, mTrigger)
                } else {
                    if (message.status == "已下载") {
                        val file = File(message.path)
                        if (file.exists()) {
                            FileOpenUtil.openFiles(mRV.context, message.path)
                        } else {
                            IMFileDownloadActivity.launch(mRV.context, message, mTrigger)
                        }
                    } else {
                        IMFileDownloadActivity.launch(mRV.context, message, mTrigger)
                    }
                }
            }

            override fun onLongClick(view: View, position: Int): Boolean {
                super.onLongClick(view, position)
                val message = mAdapter.items[position] as FileMessageModel
                showDialogMenu(message)
                return true
            }
        })
    }

    private fun registerImageMessage() {
        registerSendAndReceiveVH(ImageMessageModel::class.java, ImImageMessageVH::class.java, object : ImBaseVHListener() {
            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                // Collects the type 2 messages and opens the previewer at the tapped message's
                // index within that sublist. When the message list is empty, findImageTypeMessage
                // returns null and nothing opens.
                val mTypeMessage = findImageTypeMessage()
                if (!mTypeMessage.isNullOrEmpty()) {
                    val message = mAdapter.items[position] as BaseMessageItemModel
                    IMPreviewActivity.launch(mRV.context, mTypeMessage, mTypeMessage.indexOf(message), mTrigger)
                }
            }

            override fun onLongClick(view: View, position: Int): Boolean {
                super.onLongClick(view, position)
                val message = mAdapter.items[position] as BaseMessageItemModel
                showDialogMenu(message)
                return true
            }
        })
    }

    private fun registerInjectMessage() {
        // Inject rows are centred. A tap jumps to the model's url, and suggestion taps inside the
        // row go to the owner's onSuggestClick.
        registerCenterVH(InjectMessageModel::class.java, ImInjectMessageVH::class.java, object : ImInjectVHListener() {
            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                val message = mAdapter.items[position] as InjectMessageModel
                UrlJump.parseUrl(mRV.context, message.url, mTrigger)
            }

            override fun onSuggestClick(dataModel: DataModel?) {
                mCallback?.onSuggestClick(dataModel)
            }
        })
    }

    private fun registerLocationMessage() {
        registerSendAndReceiveVH(LocationMessageModel::class.java, ImLocationMessageVH::class.java, object : ImBaseVHListener() {
            override fun onLongClick(view: View, position: Int): Boolean {
                val message = mAdapter.items[position] as LocationMessageModel
                showDialogMenu(message)
                return true
            }
        })
    }

    private fun registerNoticeMessage() {
        registerCenterVH(NoticeMessageModel::class.java, ImNoticeMessageVH::class.java, object : ImNoticeVHListener() {
            // Gives notice rows the same map that rollbackMessageById fills, so they can look up
            // content by message id. onReEdit passes the stored text, or null for an unknown key,
            // to the owner.
            override fun getRollbackContentMap(): HashMap<String, String> {
                return rollBackContentMap
            }

            override fun onReEdit(key: String?) {
                mCallback?.onReedit(rollBackContentMap[key])
            }
        })
    }

    private fun registerRobotMessage() {
        registerSendAndReceiveVH(RobotMessageModel::class.java, ImRobotMessageVH::class.java, object : ImRobotVHListener() {
            // Robot suggestion taps are handed to the same owner callback as inject suggestions.
            override fun onRobotSuggestClick(model: DataModel) {
                if (model != null) {
                    mCallback?.onSuggestClick(model)
                }
            }
        })
    }

    private fun registerShareMessage() {
        // One listener instance serves all eight share-style models registered below, so a change
        // here affects every one of them. Taps rely on each of those models being a
        // BaseShareMessageModel with a url.
        val listener = object : ImBaseVHListener() {
            override fun onClick(view: View, position: Int) {
                super.onClick(view, position)
                val message = mAdapter.items[position] as BaseShareMessageModel
                UrlJump.parseUrl(mRV.context, message.url, mTrigger)
            }

            override fun onLongClick(view: View, position: Int): Boolean {
                super.onLongClick(view, position)
                val message = mAdapter.items[position] as BaseMessageItemModel
                showDialogMenu(message)
                return true
            }
        }
        registerSendAndReceiveVH(PoiMessageModel::class.java, ImPoiMessageVH::class.java, listener)
        registerSendAndReceiveVH(ProductMessageModel::class.java, ImProductMessageVH::class.java, listener)
        registerSendAndReceiveVH(WengMessageModel::class.java, ImWengMessageVH::class.java, listener)
        registerSendAndReceiveVH(WendaMessageModel::class.java, ImWendaMessageVH::class.java, listener)
        registerSendAndReceiveVH(YoujiMessageModel::class.java, ImYoujiMessageVH::class.java, listener)
        registerSendAndReceiveVH(GonglveMessageModel::class.java, ImGonglveMessageVH::class.java, listener)
        registerSendAndReceiveVH(MingpianMessageModel::class.java, ImMingpianMessageVH::class.java, listener)
        registerSendAndReceiveVH(VideoMessageModel::class.java, ImVideoMessageVH::class.java, listener)
    }

    private fun registerTextMessage() {
        // Text rows show the long-press menu, and links inside the text route through UrlJump with
        // the current trigger.
        registerSendAndReceiveVH(TextMessageModel::class.java, ImTextMessageVH::class.java, object : ImTextVHListener() {
            override fun onLongClick(view: View, position: Int): Boolean {
                super.onLongClick(view, position)
                val message = mAdapter.items[position] as BaseMessageItemModel
                showDialogMenu(message)
                return true
            }

            override fun onUrlClick(context: Context?, url: String?) {
                UrlJump.parseUrl(context, url, mTrigger)
            }
        })
    }

    private fun registerUnspoortMessage() {
        // Unsupported rows react only to long press, which shows the same menu as other rows.
        registerSendAndReceiveVH(UnsupportMessageModel::class.java, ImUnsupportMessageVH::class.java, object : ImBaseVHListener() {
            override fun onLongClick(view: View, position: Int): Boolean {
                super.onLongClick(view, position)
                val message = mAdapter.items[position] as UnsupportMessageModel
                showDialogMenu(message)
                return true
            }
        })
    }

    /**
     * Appends to the end, keeping the newest message last. getLastMessage and the newest-first
     * scans in updateFileDownStatus and updateReadStatus follow that order.
     */
    override fun addMessage(message: BaseMessageItemModel) {
        mMessageList.add(message)
        mRV.notifyDataSetChanged()
        mLayoutManager.scrollToPosition(mAdapter.itemCount)
    }

    /**
     * Inserts a page at the front of the list. For example, with 20 rows showing and 15 inserted,
     * addSize is 15. When isNewMessage is false, the view is placed at position 16 with a 60dp
     * offset, near the rows that were on top before the load.
     */
    override fun addMessageList(messageList: List<BaseMessageItemModel>, isNewMessage: Boolean) {
        val preSize = mAdapter.itemCount
        mMessageList.addAll(0, messageList)
        mRV.notifyDataSetChanged()
        val addSize = mAdapter.itemCount - preSize
        // Ends the refresh state that onRefresh started.
        mRV.stopRefresh()
        if (isNewMessage) { //跳转到底部
            mLayoutManager.scrollToPositionWithOffset(mAdapter.itemCount, 0)
        } else {//滚动到刷新之前的位置
            mLayoutManager.scrollToPositionWithOffset(addSize + 1, DPIUtil._60dp)
        }
    }

    /**
     * Replaces the system clipboard text with the given text. It is used by the copy entry in
     * showDialogMenu.
     */
    fun copyText(text: String?) {
        val systemService = mRV.context?.getSystemService(Context.CLIPBOARD_SERVICE)
        (systemService as ClipboardManager).setText(text)
    }

    /**
     * Returns a new list of type 2 messages in list order. It returns null when there are no
     * messages at all, and an empty list when messages exist but none match.
     */
    fun findImageTypeMessage(): MutableList<BaseMessageItemModel>? {
        if (mMessageList.isEmpty()) {
            return null
        }
        val messageList: MutableList<BaseMessageItemModel> = ArrayList()
        mMessageList.indices.forEach {
            val message = mMessageList[it]
            if (message.type == 2) {
                messageList.add(message)
            }
        }
        return messageList
    }

    override fun getChatConfigModel(): ChatConfigModel {
        return mChatConfig
    }

    /**
     * Reads the item at the last adapter index. On an empty list that index is -1 and the lookup
     * throws, so callers check isMessageListEmpty first.
     */
    override fun getLastMessage(): BaseMessageItemModel {
        return mAdapter.items[mAdapter.itemCount - 1] as BaseMessageItemModel
    }

    fun getMRV(): RefreshLoadRecyclerView {
        return mRV
    }

    override fun getMessageList(): MutableList<BaseMessageItemModel> {
        return mMessageList
    }

    override fun getMessageListSize(): Int {
        return mAdapter.itemCount
    }

    override fun isMessageListEmpty(): Boolean {
        return mAdapter.itemCount == 0
    }

    /**
     * Stores the logged-in uid, gives the adapter the backing list, installs this object as the
     * refresh listener with the default header creator, and finally attaches the adapter.
     * stopRefresh checks for that adapter to tell whether this has run.
     */
    override fun manage() {
        mUid = LoginCommon.getUid()
        mAdapter.setItems(mMessageList)
        mRV.setOnRefreshListener(this)
        mRV.setRefreshCreater(DefaultRefreshCreator())
        mRV.adapter = mAdapter
    }

    override fun notifyDataChange() {
        mRV.notifyDataSetChanged()
    }

    /**
     * Pull-to-refresh from the view is passed to the owner. addMessageList later ends the refresh
     * state.
     */
    override fun onRefresh() {
        mCallback?.onRefresh()
    }

    /**
     * Same as the three-argument form, with no row-specific listener.
     */
    override fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImCenterMessageVH<Model>>> registerCenterVH(model: Class<Model>, viewHolder: Class<VH>): IImMessageListManager {
        return registerCenterVH(model, viewHolder, null)
    }

    /**
     * Must be called before building binders, since each binder receives the value current at that
     * moment.
     */
    override fun registerCommonVHListener(commonVHListener: ImLeftRightVHListener): IImMessageListManager {
        mCommonVHListener = commonVHListener
        return this
    }

    /**
     * Stores the config before any binder exists, because binders get this object as their
     * ChatConfigCallback. registerCommonMessage then runs first so every binder built afterwards
     * receives the common listener.
     */
    override fun registerMessagesWhitChatConfig(chatConfig: ChatConfigModel) {
        mChatConfig = chatConfig
        registerCommonMessage()
        registerUnspoortMessage()
        registerTextMessage()
        registerImageMessage()
        registerInjectMessage()
        registerCardMessage()
        registerLocationMessage()
        registerNoticeMessage()
        registerRobotMessage()
        registerFileMessage()
        registerEvaluateMessage()
        registerCouponMessage()
        registerShareMessage()
    }

    override fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImLeftRightMessageVH<Model>>> registerSendAndReceiveVH(model: Class<Model>, viewHolder: Class<VH>): IImMessageListManager {
        return registerSendAndReceiveVH(model, viewHolder, null)
    }

    /**
     * Only notifies the owner. The list itself changes when rollbackMessageById is called.
     */
    fun rollbackMessage(message: BaseMessageItemModel?) {
        mCallback?.onMsgItemClick(message)
    }

    /**
     * Removes only the first message whose id matches. With addToTimeline, it saves the restore
     * text under that id and puts a type 6 notice with the same id and sender in the removed slot,
     * so the notice can find its re-edit text. Without a match, the list is unchanged but still
     * refreshed.
     */
    override fun rollbackMessageById(messageId: String, addToTimeline: Boolean) {
        val iterator = mMessageList.listIterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            if (TextUtils.equals(model.id, messageId)) {
                iterator.remove()
                if (addToTimeline) {
                    if (model.type == 1) {
                        rollBackContentMap[messageId] = (model as TextMessageModel).text
                    } else {
                        rollBackContentMap[messageId] = ""
                    }
                    val notice = NoticeMessageModel()
                    notice.id = model.id
                    notice.type = 6
                    notice.notice.tip = "您撤销一条消息"
                    notice.f_user = model.f_user
                    // ListIterator.add inserts the notice where the removed message was, so
                    // timeline order is kept. The loop then breaks because the match has been
                    // handled.
                    iterator.add(notice)
                }
                break
            }
        }
        mRV.notifyDataSetChanged()
    }

    override fun scrollToBottom() {
        mLayoutManager.scrollToPosition(mAdapter.itemCount)
    }

    /**
     * Events raised before this call are lost, since every forward uses a safe call on mCallback.
     */
    override fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * The chat type only reaches binders registered after this call. The trigger is read fresh on
     * each click.
     */
    override fun setChatInfo(chatType: Int, trigger: ClickTriggerModel) {
        mChatType = chatType
        mTrigger = trigger
    }

    override fun setUserInfo(userInfo: UserInfoResponseModel) {
        mUserInfo = userInfo
    }

    /**
     * Builds the long-press menu. Rollback is offered only for the user's own message, when
     * could_rollback is "1" and the message is under 120 seconds old, comparing timestamp in
     * seconds with the current time. Examples: an own text message sent 90 seconds ago gets copy
     * and rollback. At 130 seconds it gets copy only. Another user's image gets no menu.
     */
    fun showDialogMenu(model: BaseMessageItemModel?) {
        if (model == null) {
            return
        }
        val type = model.type
        val fromUid = model.f_user.uid
        val timestamp = model.timestamp
        val isRollback = "1" == mChatConfig.could_rollback && System.currentTimeMillis() / 1000 - timestamp < 120
        val menus: Array<CharSequence>?
        val mRV = mRV
        if (fromUid == mUid && isRollback) {
            menus = if (type == 1) {
                arrayOf(mRV.context.getString(R.string.copy), mRV.context.getString(R.string.rollback))
            } else {
                arrayOf(mRV.context.getString(R.string.rollback))
            }
        } else {
            menus = if (type == 1) {
                arrayOf(mRV.context.getString(R.string.copy))
            } else {
                null
            }
        }
        if (menus != null && menus.isNotEmpty()) {
            AlertDialog.Builder(mRV.context)
                    .setTitle("系统提示")
                    .setItems(menus) { _, which ->
                        var isRollback = fromUid == mUid
                        if (type == 1) {
                            if (which == 0) {
                                isRollback = false
                            }
                        }
                        if (isRollback) {
                            rollbackMessage(model)
                        } else {
                            if (model is TextMessageModel) {
                                copyText(model.text)
                            }
                        }
                    }.create().show()
        }
    }

    /**
     * Skips the call until manage has attached the adapter.
     */
    override fun stopRefresh() {
        if (mRV.adapter != null) {
            mRV.stopRefresh()
        }
    }

    /**
     * Replaces the config, so later long-press menus use the new could_rollback flag.
     */
    override fun updateChatConfig(chatConfig: ChatConfigModel) {
        mChatConfig = chatConfig
    }

    /**
     * Scans from newest to oldest for the type 9 message with the same key, then sets its status
     * and path and stops. Only the newest match is updated, and the file tap handler uses exactly
     * this status and path to decide whether to open the file.
     */
    override fun updateFileDownStatus(fileMessage: FileMessageModel) {
        val positon = mMessageList.size - 1
        var i = positon
        while (i >= 0) {
            val model = mMessageList[i]
            if (model.type == 9) {
                val fileModel = model as FileMessageModel
                if (fileModel.key == fileMessage.key) {
                    fileModel.status = "已下载"
                    fileModel.path = fileMessage.path
                    break
                }
            }
            i--
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Marks each message whose numeric id is at most latestReadId and not yet read as remotely
     * read. For example, latestReadId 105 marks ids 100 and 105 but not 106. A value of zero or
     * below does nothing, not even a refresh.
     */
    override fun updateReadStatus(latestReadId: Long) {
        if (latestReadId > 0) {
            val position = mMessageList.size - 1
            var i = position
            while (i >= 0) {
                val model = mMessageList[i]
                val hasRead = model.remoteRead
                //得到消息的id
                var messageId = model.id
                if (messageId != null && messageId.toLong() <= latestReadId && hasRead != 1) {
                    model.remoteRead = 1
                }
                i--
            }
            mRV.notifyDataSetChanged()
        }
    }


    /**
     * Builds one centred binder from the current chat type, common listener and row listener, then
     * registers it for the model class.
     */
    override fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImCenterMessageVH<Model>>> registerCenterVH(model: Class<Model>, contentHolder: Class<VH>, listener: ImBaseVHListener?): IImMessageListManager {
        val buildCenterMessageBinder = BinderFactory.buildCenterMessageBinder(mChatType, this, mCommonVHListener, contentHolder, listener)
        mAdapter.register(model, buildCenterMessageBinder)
        return this
    }

    override fun <Model : BaseMessageItemModel, VH : BaseMessageVH<Model, ImLeftRightMessageVH<Model>>> registerSendAndReceiveVH(model: Class<Model>, vhClass: Class<VH>, listener: ImBaseVHListener?): IImMessageListManager {
        // Builds two binders from the same view-holder class, true for the sender side and false
        // for the receiver side. The linker picks one per item by indexing into to(sendBind,
        // receiveBind). An empty sender uid, or no logged-in uid, falls back to the receiver
        // binder.
        val sendBind = BinderFactory.buildLeftRightMessageBinder(true, mChatType, this, mCommonVHListener, vhClass, listener)
        val receiveBind = BinderFactory.buildLeftRightMessageBinder(false, mChatType, this, mCommonVHListener, vhClass, listener)
        // 0: own message, 1: message from someone else
        mAdapter.register(model).to(sendBind, receiveBind).withLinker { position, message -> if (TextUtils.isEmpty(message.f_user.uid) || TextUtils.isEmpty(LoginCommon.getUid()) || message.f_user.uid != LoginCommon.getUid()) 1 else 0 }
        return this
    }
}
