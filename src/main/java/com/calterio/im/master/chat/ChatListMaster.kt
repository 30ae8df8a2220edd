/*
 * Sends chat-list queries and per-conversation actions to the IM server as ImUniRequest objects
 * queued through Melon, and routes each parsed reply to whichever listener property is set at that
 * moment. List queries report to otaCallBack or userCallBack, and pass null when the request
 * fails. Follow, resolve, top and convert actions report to listOperateCallBack. Successful
 * replies from requestConversationList and requestOTAList also go through startPolling, which
 * creates one ChatListPollingModel, registers it with PollingManager, and after that only
 * refreshes its config and user lists. stop destroys that model and unregisters it.
 */
package com.calterio.im.master.chat

import com.android.volley.Request
import com.android.volley.VolleyError
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.common.polling.PollingManager
import com.calterio.im.master.chat.model.request.ChatListRequestModel
import com.calterio.im.master.chat.model.request.FollowRequestModel
import com.calterio.im.master.chat.model.request.GroupConvertRequestModel
import com.calterio.im.master.chat.model.request.ResolveRequestModel
import com.calterio.im.master.chat.model.request.TopRequestModel
import com.calterio.im.master.chat.model.request.data.ChatListRequestDataModel
import com.calterio.im.master.chat.model.request.data.FollowRequestDataModel
import com.calterio.im.master.chat.model.request.data.GroupConvertDataModel
import com.calterio.im.master.chat.model.request.data.ResolveRequestDataModel
import com.calterio.im.master.chat.model.request.data.TopRequestDataModel
import com.calterio.im.master.chat.model.response.ChatListResponse
import com.calterio.im.master.chat.model.response.FollowResponseModel
import com.calterio.im.master.chat.model.response.ResolveResponseModel
import com.calterio.im.master.chat.model.response.TopResponseModel
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.master.chat.util.UnreadUtil
import com.calterio.melon.Melon
import com.calterio.melon.model.BaseModel

/**
 * The constructor listener is read only when the polling model is first built, so assigning
 * pollingCallBack later does not reach a model that already exists.
 */
class ChatListMaster(
        var pollingCallBack: ChatListPollingCallBack?
) {

    /**
     * These three listeners may be set or swapped at any time, because each reply reads them when
     * it arrives; if a listener is null, its results are silently dropped.
     */
    var userCallBack: UserCallBack? = null
    var otaCallBack: OtaCallBack? = null
    var listOperateCallBack: ListOperateCallBack? = null
    /**
     * Holds the single polling model; it stays null until the first successful user.list or
     * user.thread.list reply.
     */
    private var mPollingModel: ChatListPollingModel? = null
    private var alreadyStartPolling = false

    /**
     * If both list requests run, whichever reply arrives first fixes the ota flag. For example, if
     * user.thread.list answers first, the model is built with ota = false, and a later user.list
     * reply only updates its lists.
     */
    internal fun startPolling(ota: Boolean, response: ChatListResponse?) {
        // The run branch executes only when no model exists yet, because let with an empty block
        // returns Unit.
        mPollingModel?.let {
        } ?: run {
            mPollingModel = ChatListPollingModel(ota).apply {
                this.configList = response?.user?.config
                this.userList = response?.user?.list
                this.chatListPollingCallBack = pollingCallBack
            }.also {
                PollingManager.getInstance().startPollingModel(it)
            }
        }

        // This runs on every call, including right after creation, so a reply whose user part is
        // null replaces the model's config and user lists with null.
        mPollingModel?.let {
            it.configList = response?.user?.config
        }

        mPollingModel?.let {
            it.userList = response?.user?.list
        }
    }

    /**
     * Asks the server to convert the conversation, using the chosen user's id as c_uid and the
     * logged-in uid as b_uid. On error the listener receives the same user with a null response,
     * so it can tell failure apart from success.
     */
    fun convertToSelf(user:User){
        val requestDataModel = GroupConvertDataModel()
        requestDataModel.user.c_uid = user.user_info.id
        requestDataModel.user.b_uid = LoginCommon.getUid()

        val requestModel = GroupConvertRequestModel(requestDataModel)

        val baseRequest = ImUniRequest(object :BaseImCallBack<GroupConvertDataModel,Any>(requestModel,Any::class.java){
            override fun onImResponse(p0: GroupConvertDataModel?, response: Any?) {
                listOperateCallBack?.onConvertCallBack(user,response)
            }

            override fun onImErrorResponse(error: VolleyError) {
                listOperateCallBack?.onConvertCallBack(user,null)
            }

        })
        // This is the only request here that turns off Volley response caching; the others keep
        // Volley's default.
        baseRequest.setShouldCache(false)
        Melon.add(baseRequest)

    }

    fun handleFollowStatus(user:User,isFollow:Boolean){
        val requestDataModel = FollowRequestDataModel()
        requestDataModel.user.c_uid = user.user_info.id
        requestDataModel.user.ota_id = user.user_info.ota_id
        requestDataModel.role._b = 1
        requestDataModel.role._pc = 1

        // The boolean only selects the action string; the payload is identical for adding and
        // cancelling. Errors trigger no callback, so the listener never hears about a failed
        // attempt.
        val requestModel = FollowRequestModel(requestDataModel, if(isFollow) "focus.add" else "focus.cancel")
        val baseRequest = ImUniRequest(object :BaseImCallBack<FollowRequestDataModel,FollowResponseModel>(requestModel,FollowResponseModel::class.java){
            override fun onImResponse(p0: FollowRequestDataModel?, response: FollowResponseModel?) {
                listOperateCallBack?.onChangeFollowStatus(response,isFollow)
            }

            override fun onImErrorResponse(error: VolleyError) {
            }

        })
        Melon.add(baseRequest)
    }

    /**
     * Sends the user's id as uid. A failed request reports nothing to the listener.
     */
    fun handleResolveStatus(user:User){
        val requestDataModel = ResolveRequestDataModel()
        requestDataModel.user.uid = user.user_info.id
        val requestModel = ResolveRequestModel(requestDataModel)
        val baseRequest = ImUniRequest(object :BaseImCallBack<ResolveRequestDataModel,ResolveResponseModel>(requestModel,ResolveResponseModel::class.java){

            override fun onImResponse(p0: ResolveRequestDataModel?, response: ResolveResponseModel?) {
                listOperateCallBack?.onResolveCallBack(user,response)
            }

            override fun onImErrorResponse(error: VolleyError) {
            }

        })
        Melon.add(baseRequest)
    }

    fun handleTopStatus(user:User,isTop:String){
        val requestDataModel = TopRequestDataModel()
        requestDataModel.message.c_uid = user.user_info.id
        // isTop is sent to the server as it is.
        requestDataModel.message.type = isTop
        requestDataModel.role._b = 1
        requestDataModel.role._pc = 1

        val requestModel = TopRequestModel(requestDataModel)
        val baseRequest = ImUniRequest(object :BaseImCallBack<TopRequestDataModel,TopResponseModel>(requestModel,TopResponseModel::class.java){
            override fun onImResponse(p0: TopRequestDataModel?, response: TopResponseModel?) {
                // The listener receives true only for the exact string "1". For example, "0" or
                // any other value gives false.
                listOperateCallBack?.onChangeTopStatus(response,"1" == isTop)
            }

            override fun onImErrorResponse(error: VolleyError) {
            }

        })
        Melon.add(baseRequest)
    }

    /**
     * Error and success both notify otaCallBack. Only success starts or refreshes polling, with
     * the ota flag set to true.
     */
    fun requestConversationList() {
        val requestDataModel = ChatListRequestDataModel()
        requestDataModel.role._b = "1"
        val requestModel = ChatListRequestModel(requestDataModel, "user.list")
        val baseRequest = ImUniRequest(object : BaseImCallBack<ChatListRequestDataModel, ChatListResponse>(
                requestModel,
                ChatListResponse::class.java
        ) {
            override fun onImErrorResponse(p0: VolleyError) {
                otaCallBack?.onOtaChatList(null)
            }

            override fun onImResponse(p0: ChatListRequestDataModel?, response: ChatListResponse?) {
                otaCallBack?.onOtaChatList(response)
                startPolling(true, response)
            }

        })
        Melon.add(baseRequest)
    }

    fun requestFollowList(page: Int) {
        val requestDataModel = ChatListRequestDataModel()
        requestDataModel.role._b = "1"
        // page is sent as-is; the code checks no range.
        requestDataModel.page.no = page
        val requestModel = ChatListRequestModel(requestDataModel, "focus.list")
        val baseRequest = ImUniRequest(object : BaseImCallBack<ChatListRequestDataModel, ChatListResponse>(
                requestModel,
                ChatListResponse::class.java
        ) {
            override fun onImErrorResponse(p0: VolleyError) {
                otaCallBack?.onOtaFollowList(null)
            }

            override fun onImResponse(p0: ChatListRequestDataModel?, response: ChatListResponse?) {
                otaCallBack?.onOtaFollowList(response)
            }

        })
        Melon.add(baseRequest)
    }

    fun requestGroupOtaUserList(groupId: Int, b_Uid: Int) {
        // A value of -1 in either id cancels the request. No callback fires, so a caller waiting
        // on onGroupOtaUserList gets nothing.
        if (groupId == -1 || b_Uid == -1) {
            return
        }
        val requestDataModel = ChatListRequestDataModel()
        requestDataModel.user.group_id = groupId.toString()
        requestDataModel.user.b_uid = b_Uid.toString()

        val requestModel = ChatListRequestModel(requestDataModel, "business.user.list")
        val baseRequest = ImUniRequest(object : BaseImCallBack<ChatListRequestDataModel, ChatListResponse>(
                requestModel,
                ChatListResponse::class.java
        ) {

            override fun onImErrorResponse(p0: VolleyError) {
                otaCallBack?.onGroupOtaUserList(null)
            }

            override fun onImResponse(p0: ChatListRequestDataModel?, response: ChatListResponse?) {
                otaCallBack?.onGroupOtaUserList(response)
            }

        })
        Melon.add(baseRequest)
    }

    /**
     * Unlike the other list queries, this one sets no role or page fields and reports to
     * userCallBack.
     */
    fun requestOTAList() {
        val requestDataModel = ChatListRequestDataModel()
        val requestModel = ChatListRequestModel(requestDataModel, "user.thread.list")
        val baseRequest = ImUniRequest(object : BaseImCallBack<ChatListRequestDataModel, ChatListResponse>(
                requestModel,
                ChatListResponse::class.java
        ) {
            override fun onImErrorResponse(p0: VolleyError) {
                userCallBack?.onUserChatList(null)
            }

            override fun onImResponse(p0: ChatListRequestDataModel?, response: ChatListResponse?) {
                userCallBack?.onUserChatList(response)

                // Before polling starts, each listed user's unread_num is stored in UnreadUtil
                // under its uid converted to a string, so later entries with the same uid
                // overwrite earlier ones.
                response?.let{
                    it.user?.list?.let{
                        for(user in it){
                            UnreadUtil.setBUnread(user.uid.toString(),user.unread_num)
                        }
                    }
                }

                // This call starts or refreshes the polling model with the ota flag set to false.
                startPolling(false, response)
            }

        })
        Melon.add(baseRequest)
    }

    fun requestResolvedConversationList(page:Int){
        val requestDataModel = ChatListRequestDataModel()
        requestDataModel.role._b = "1"
        requestDataModel.page.no = page
        // Besides the page number, this query fixes order_by to "1" and sub_type to "-1".
        requestDataModel.user.order_by = "1"
        requestDataModel.user.sub_type = "-1"
        val requestModel = ChatListRequestModel(requestDataModel,"b.resolve.list")
        val baseRequest = ImUniRequest(object : BaseImCallBack<ChatListRequestDataModel, ChatListResponse>(
                requestModel,
                ChatListResponse::class.java
        ){
            override fun onImResponse(p0: ChatListRequestDataModel?, response: ChatListResponse?) {
                otaCallBack?.onOtaResolveList(response)
            }

            override fun onImErrorResponse(error: VolleyError) {
                otaCallBack?.onOtaResolveList(null)
            }
        })
        Melon.add(baseRequest)
    }

    /**
     * Does nothing if polling never started. The model is destroyed first and then removed from
     * PollingManager.
     */
    fun stop() {
        mPollingModel?.let{
            it.destory()
            PollingManager.getInstance().stopPollingModel(it)
        }
    }

}
