/*
 * Connects a ChatListView to a ChatListMaster. View-driven calls such as requestFollowList or
 * handleTopStatus go to the master, and the master reports back through the UserCallBack,
 * OtaCallBack and ListOperateCallBack methods implemented here. Load results are pushed into the
 * view, which returns the rows it now holds. The presenter keeps those rows, edits them in place
 * when follow or top results arrive, and then asks the view to redraw.
 */
package com.calterio.im.sdk.chatlist

import android.text.TextUtils
import com.calterio.im.master.chat.ChatListMaster
import com.calterio.im.master.chat.ChatListPollingCallBack
import com.calterio.im.master.chat.ListOperateCallBack
import com.calterio.im.master.chat.OtaCallBack
import com.calterio.im.master.chat.UserCallBack
import com.calterio.im.master.chat.model.response.ChatListResponse
import com.calterio.im.master.chat.model.response.FollowResponseModel
import com.calterio.im.master.chat.model.response.ResolveResponseModel
import com.calterio.im.master.chat.model.response.TopResponseModel
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.sdk.mvp.BasePresenter

class ChatListPresenter(private val chatListView: ChatListView, pollingCallBack: ChatListPollingCallBack) : BasePresenter, UserCallBack, OtaCallBack, ListOperateCallBack {

    private val master: ChatListMaster
    /**
     * Page counter shared by requestFollowList and requestResolvedConversationList;
     * onOtaFollowList and onOtaResolveList read it to choose between replacing and appending rows.
     */
    private var mPage = 1
    /**
     * Rows last returned by the view from onOtaChatList, onOtaFollowList or onOtaResolveList; null
     * until one of them gets data, and setFollowData and setTopData do nothing while it is null.
     */
    private var list: MutableList<User>? = null

    /**
     * The view and all three master callbacks are wired here, so they are set before any request
     * method of this presenter can run.
     */
    init {
        chatListView.setPresenter(this)
        this.master = ChatListMaster(pollingCallBack)
        this.master.userCallBack = this
        this.master.otaCallBack = this
        this.master.listOperateCallBack = this
    }

    /**
     * Counts rows with is_timeout equal to 1; for example, three flagged rows out of ten gives
     * handleTimeoutTip(3), and an empty list gives 0.
     */
    private fun handleTimeoutUser(list: List<User>) {
        var count = 0
        for (user in list) {
            if (user.user_info.`is_timeout` == 1) {
                count++
            }
        }
        chatListView.handleTimeoutTip(count)
    }

    fun convertToSelf(buser: User?) {
        if (buser != null) {
            master.convertToSelf(buser)
        }
    }

    override fun destroy() {
        master.stop()
    }

    fun handleFollowStatus(user: User, isFollow: Boolean) {
        master.handleFollowStatus(user, isFollow)
    }

    fun handleResolveStatus(user: User) {
        master.handleResolveStatus(user)
    }

    fun handleTopStatus(user: User, top: String) {
        master.handleTopStatus(user, top)
    }

    fun needRefresh(): Boolean {
        // && binds tighter than ||, so this reads (mType 4 and filter 257) or mType 7; for
        // example, mType 7 with any filter gives true, and mType 4 with filter 259 gives false.
        return (chatListView.config != null && chatListView.config!!.mType == 4) && (chatListView.config != null && chatListView!!.config!!.filter == 257) || chatListView.config != null && chatListView.config!!.mType == 7
    }

    fun needShowMessageHint(): Boolean {
        return chatListView.config != null && chatListView.config!!.filter == 257
    }

    override fun onChangeFollowStatus(data: FollowResponseModel?, focus: Boolean) {
        setFollowData(data, focus)
    }

    override fun onChangeTopStatus(data: TopResponseModel?, top: Boolean) {
        setTopData(data, top)
    }

    /**
     * Only a non-null result shows the toast, opens the user's url and reloads; a null result just
     * ends the loading state.
     */
    override fun onConvertCallBack(buser: User, o: Any?) {
        chatListView.onLoadComplete()
        if (o != null) {
            chatListView.showToast("已成功转给自己")
            chatListView.jumpTo(buser.url)
            chatListView.refreshList()
        }
    }

    override fun onGroupOtaUserList(data: ChatListResponse?) {
        chatListView.onLoadComplete()
        try {
            if (data != null) {
                chatListView.cleanRefreshList(data)
            } else {
                chatListView.showEmptyView()
            }
            // Pull-to-load is turned off whether data came back or not, so this list is always
            // single-page.
            chatListView.setPullLoadEnable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onOtaChatList(data: ChatListResponse?) {
        chatListView.onLoadComplete()
        try {
            if (data != null) {
                // The returned rows become the list that later follow and top results edit.
                list = chatListView.cleanRefreshList(data)
                handleTimeoutUser(data.user.list)
            } else {
                chatListView.showEmptyView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onOtaFollowList(data: ChatListResponse?) {
        chatListView.onLoadComplete()
        try {
            if (data != null) {
                // Page 1 replaces the shown rows; any later page is appended through
                // refreshList(data).
                list = if (mPage == 1) {
                    chatListView.cleanRefreshList(data)
                } else {
                    chatListView.refreshList(data)
                }
                val page = data.user.page
                val dateCount = if (list == null) 0 else list!!.size
                // More pages exist while the server total exceeds the rows held; for example,
                // data_total 45 with 20 rows enables loading, and 45 with 45 disables it.
                chatListView.setPullLoadEnable(page.data_total > dateCount)
            } else {
                chatListView.showEmptyView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same paging rules as onOtaFollowList, driven by the same mPage counter.
     */
    override fun onOtaResolveList(data: ChatListResponse?) {
        chatListView.onLoadComplete()
        try {
            if (data != null) {
                list = if (mPage == 1) {
                    chatListView.cleanRefreshList(data)
                } else {
                    chatListView.refreshList(data)
                }
                val page = data.user.page
                val dataCount = if (list == null) 0 else list!!.size
                chatListView.setPullLoadEnable(page.data_total > dataCount)
            } else {
                chatListView.showEmptyView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResolveCallBack(buser: User, data: ResolveResponseModel?) {
        // A successful resolve reloads the conversation list rather than editing the rows in
        // place.
        if (data != null) {
            requestConversationList()
        }
    }

    /**
     * Unlike the OTA loaders, this neither stores the returned rows nor shows an empty view on
     * null.
     */
    override fun onUserChatList(data: ChatListResponse?) {
        chatListView.onLoadComplete()
        if (data != null) {
            try {
                chatListView.cleanRefreshList(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun requestConversationList() {
        master.requestConversationList()
    }

    /**
     * true restarts at page 1; false requests the page after the last one asked for, whichever
     * list asked.
     */
    fun requestFollowList(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        } else {
            mPage++
        }
        master.requestFollowList(mPage)
    }

    fun requestGroupOtaUserList() {
        // -1 in groupId or bUid is treated as unset, and the request is skipped.
        if (chatListView.config != null && chatListView.config!!.groupId != -1 && chatListView.config!!.bUid != -1) {
            master.requestGroupOtaUserList(chatListView.config!!.groupId, chatListView.config!!.bUid)
        }
    }

    fun requestResolvedConversationList(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        } else {
            mPage++
        }
        master.requestResolvedConversationList(mPage)
    }

    fun requestOTAList() {
        master.requestOTAList()
    }

    override fun start() {

    }

    /**
     * Updates only the first row whose id equals data.user?.c_uid. It sets focus to "2" on follow
     * and "1" otherwise, and copies status_key or clears it to "". Then it redraws and stops. If
     * no row matches, nothing is redrawn.
     */
    private fun setFollowData(data: FollowResponseModel?, isFollow: Boolean) {
        try {
            if (data == null || list == null) {
                return
            }
            val iterator = list!!.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                if (user.user_info.id == data.user?.c_uid) {
                    if (isFollow) {
                        user.config.focus = "2"
                    } else {
                        user.config.focus = "1"
                    }
                    if (!TextUtils.isEmpty(data.user?.status_key)) {
                        user.status_key = data.user?.status_key
                    } else {
                        user.status_key = ""
                    }
                    // an unfollowed user leaves the list shown under filter 259
                    if (!isFollow && chatListView.config != null && chatListView.config!!.filter == 259) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop.
                        iterator.remove()
                    }
                    chatListView.notifyDataSetChanged()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Pinning removes the matching row, sets top to "2" and reinserts it at index 0. For example,
     * a row at index 5 moves to 0, and rows 0 to 4 shift down by one. Unpinning only sets top to
     * "1" and leaves the row where it is. The view is redrawn even when no row matches.
     */
    private fun setTopData(data: TopResponseModel?, isTop: Boolean) {
        try {
            if (data == null || list == null) {
                return
            }

            val iterator = list!!.iterator()
            if (isTop) {
                var tempUser: User? = null
                while (iterator.hasNext()) {

                    val user = iterator.next()
                    if (user.user_info.id == data.message.c_uid) {
                        iterator.remove()
                        tempUser = user
                        break
                    }
                }
                if (tempUser != null) {
                    tempUser.config.top = "2"
                    list!!.add(0, tempUser)
                }
            } else {
                while (iterator.hasNext()) {
                    val user = iterator.next()
                    if (user.user_info.id == data.message.c_uid) {
                        user.config.top = "1"
                        break
                    }
                }
            }
            chatListView.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
