package com.calterio.im.sdk.chatlist

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.feedback.lib.MfwTextDialog
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.master.chat.ChatListPollingCallBack
import com.calterio.im.master.chat.model.IMCommonResponseModel
import com.calterio.im.master.chat.model.config.ConfigModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.response.ChatListResponse
import com.calterio.im.master.chat.model.response.User
import com.calterio.im.master.chat.util.ConfigUtil
import com.calterio.im.master.chat.util.UnreadUtil
import com.calterio.im.sdk.R
import com.calterio.im.sdk.activity.IMGroupActivity
import com.calterio.im.sdk.activity.MarkActivity
import com.calterio.im.sdk.chat.ChatEventReport
import com.calterio.im.sdk.chatlist.request.OtaDeleteRequestModel
import com.calterio.im.sdk.chatlist.response.OtaDeleteResponseModel
import com.calterio.im.sdk.config.ConversationConfig
import com.calterio.im.sdk.event.ClickEventController
import com.calterio.im.sdk.event.IMConversationEvent
import com.calterio.im.sdk.event.IMUserUnreadEvent
import com.calterio.im.sdk.factory.ConversationMenuFactory
import com.calterio.im.sdk.fragment.LazyFragment
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.im.sdk.register.RegisterModel
import com.calterio.im.sdk.util.PoiTypeTool
import com.calterio.melon.Melon
import com.calterio.ui.sdk.emoji.EmojiTool
import com.calterio.ui.sdk.emoji.FaceUtils
import com.calterio.ui.sdk.listview.XListView
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView
import com.calterio.ui.sdk.richtext.CenterImageSpan
import java.util.regex.Matcher
import java.util.regex.Pattern

class IMConversationFragment : LazyFragment(), AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ConversationListAdapter.OnMoreMenuClickListener, XListView.IXListViewListener,
        ChatListView, ChatListPollingCallBack {

    private var tvReplyTimeoutTip:TextView? = null
    override fun handleTimeoutTip(repliedTimeoutCount: Int) {
        this.currentReplyTimeoutCount = repliedTimeoutCount
        if(currentReplyTimeoutCount>0){
            tvReplyTimeoutTip?.visibility = View.VISIBLE
        }else{
            tvReplyTimeoutTip?.visibility = View.GONE
        }

    }

    override fun onMsgTimeout(model: IMCommonResponseModel?) {
        if(mConfig != null && mConfig?.filter==257) {
            currentReplyTimeoutCount = 0
            model?.replyTtimeoutUsers?.let { timeoutUserList ->
                currentReplyTimeoutCount = timeoutUserList.size
                resetListStatus()
                timeoutUserList.forEach {
                    val targetUser = findUserByThreadUid(it.c_uid)
                    targetUser?.user_info?.is_timeout = 1
                }
                mAdapter?.notifyDataSetChanged()
            }
            handleTimeoutTip(currentReplyTimeoutCount)
        }
    }

    private var chatListPresenter: ChatListPresenter? = null
    private var currentReplyTimeoutCount:Int = 0
    private var mTabName: String? = null
    private var mTabIndex: Int? = null
    private var mAnswerListView: XListView? = null
    internal var mAdapter: ConversationListAdapter? = null
    private var mConfig: ConversationConfig? = null
    private var mModel: ChatListResponse? = null
    private var mRegisterModel: RegisterModel? = null
    private var emptyView: DefaultEmptyView? = null
    override val config: ConversationConfig?
        get() = mConfig

    override fun showEmptyView() {
        setEmptyView(DefaultEmptyView.EmptyType.NET_ERR_WITH_BUTTON,"")
    }

    override fun showToast(text: String) {
        if(activity!=null) Toast.makeText(activity,text, Toast.LENGTH_SHORT).show()
    }


    override fun onUserRefresh() {
        refreshList()
    }

    override fun onUserResolve(user: User) {refreshList()}

    override fun onUserConvert(user: User) {refreshList()}

    override fun onMsgRollingBack() {refreshList()}

    override fun needPageEvent(): Boolean {
        return false
    }

    override fun getPageName(): String? {
        return null
    }

    fun showNewMessageHint(show: Boolean) {
        if (chatListPresenter != null && chatListPresenter!!.needShowMessageHint()) {
            EventBusManager.postEvent(IMConversationEvent.MessageHint(show))
        }
    }

    fun findUserByThreadKey(pModel: ConfigModel): User? {
        if (mAdapter != null) {
            val list = mAdapter?.getmList()
            if (list != null && list.size > 0) {
                for (user in list) {
                    if (user.config.thread_type == pModel.thread_type
                            && ConfigUtil.isInConfig(user.config.thread_key, pModel.thread_key)) {
                        return user
                    }
                }
            }
        }
        return null
    }

    fun findUserByThreadUid(uid: String?): User? {
        if (mAdapter != null) {
            val list = mAdapter?.getmList()
            if (list != null && list.size > 0) {
                for (user in list) {
                    if (user.user_info?.id == uid) {
                        return user
                    }
                }
            }
        }
        return null
    }

    /**
     * 清空并刷新列表
     * @param model
     */
    override fun cleanRefreshList(model: ChatListResponse?): MutableList<User> {
        if (mConfig != null && (mConfig!!.mType == 10000001 || mConfig!!.mType == 4)) {
            if (model == null) {
                showEmptyView()
            } else {
                var emptyTips = "此管家无服务中的客人"
                if (mConfig!!.mType == 4) {
                    when (mConfig!!.filter) {
                        257 -> emptyTips = "您还没有咨询中的客人"
                        258 -> emptyTips = "您还没有已解决的客人"
                        259 -> emptyTips = "您还没有关注的客人"
                    }
                    setEmptyView(DefaultEmptyView.EmptyType.NO_DATA, emptyTips)
                } else {
                    setEmptyView(DefaultEmptyView.EmptyType.SEARCH_NO_DATA, emptyTips)
                }
            }
        }
        mModel = model
        if (mAdapter != null) {
            mAdapter?.cleanAndRefreshData(model?.user?.list)
        }
        return mAdapter?.getmList() ?: listOf<User>().toMutableList()
    }

    override fun jumpTo(url: String?) {
        UrlJump.parseUrl(activity, url, trigger.clone())
    }

    override fun setPullLoadEnable(enabled: Boolean) {
        mAnswerListView?.setPullLoadEnable(enabled)
    }

    override fun onUserVisible() {
        super.onUserVisible()
        fragResume = true
        showNewMessageHint(false)
        if (chatListPresenter != null && chatListPresenter!!.needRefresh()) {
            onRefresh()
        }
    }

    override fun onDestroyView() {
        if (chatListPresenter != null) {
            chatListPresenter!!.destroy()
        }
        super.onDestroyView()
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        fragResume = true
        mAnswerListView?.startRefresh()
        showNewMessageHint(false)
        if(mConfig!=null && (mConfig!!.filter==258)){
            ClickEventController.sendCheckResolveList(trigger)
        }else if(mConfig!=null && (mConfig!!.filter==259)){
            ClickEventController.sendCheckFocusList(trigger)
        }
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        fragResume = false

    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        fragResume = false
    }

    override fun refreshList() {
        mAnswerListView?.startRefresh()
    }

    override fun notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.item_im_conversation, null)
        mConfig = arguments?.get("config") as ConversationConfig
        mTabIndex = arguments?.getInt("tabIndex")
        mTabName = arguments?.getString("tabName")
        chatListPresenter = ChatListPresenter(this, this)
        chatListPresenter?.start()
        mAnswerListView = view.findViewById(R.id.list_conversation) as XListView?
        mAnswerListView?.let {
            with(it){
                setPullLoadEnable(false)
                setPullRefreshEnable(true)
                onItemClickListener = this@IMConversationFragment
                onItemLongClickListener = this@IMConversationFragment
                setHeaderDividersEnabled(false)
                setFooterDividersEnabled(false)
                overScrollMode = View.OVER_SCROLL_NEVER
                setXListViewListener(this@IMConversationFragment)
            }
            if (mConfig != null) {
                val ctx = it.context
                mAdapter = ConversationListAdapter(ctx, this,mConfig!!.mType)
                it.adapter = mAdapter
            }
        }
        tvReplyTimeoutTip = view.findViewById(R.id.tv_reply_timeout) as TextView?
        return view
    }

    private fun resetListStatus() {
        val inrefList = mAdapter?.getmList()
        if (inrefList != null && inrefList.size > 0) {
            for (user in inrefList) {
                val user_info = user.user_info ?: continue
                user_info.is_timeout = 0

            }
        }
    }

    private var fragResume = true


    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val newPosition = position - 1
        if (newPosition < 0 || mAdapter == null) {
            return
        }
        if (position > mAdapter!!.getmList().size) {
            return
        }
        val user = mAdapter!!.getmList()[newPosition]
        val context = context

        if (user != null) {
            ChatEventReport.sendConversationDetailClickEvent(context,mTabName,mTabIndex,newPosition,trigger)

            if (user.url != null && user.url!!.indexOf("isb") != -1) {
                UnreadUtil.clearBUnread(user.uid.toString(), user.unread_num)
            } else {
                UnreadUtil.clearBUnread(user.uid.toString(), user.unread_num)
            }
            user.unread_num = 0
            mAdapter?.notifyDataSetChanged()
            EventBusManager.getInstance().post(IMUserUnreadEvent())
            jumpToWithParam(user.url)
        }
    }


    private fun jumpToWithParam(url: String?) {
        if (url == null) {
            return
        }
        var param = ""
        param = if (url.contains("?")) {
            "$url&is_from_list=1"
        } else {
            "$url?is_from_list=1"
        }
        UrlJump.parseUrl(activity, param, trigger.clone())
    }

    override fun onItemLongClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        if (mConfig != null && mConfig!!.mType == 7) {
            val newPosition = position - 1
            if (newPosition < 0 || mModel == null) {
                return true
            }
            if (newPosition < mModel!!.user.list.size) {
                val user: User = mModel!!.user.list[newPosition]
                val builder: MfwTextDialog.Builder
                val context = context
                if (context != null) {
                    builder = MfwTextDialog.Builder(context)
                    val dialog = builder.setTitle("系统提示").setMessage("确定要删除与" + user.user_info?.name + "的对话吗？").setPositiveButton("确定") { dialog, which -> deleteOta(user) }.setNegativeButton("取消") { dialog, which -> dialog?.dismiss() }.create()
                    dialog?.show()
                }
            }
        }
        return true
    }

    private fun deleteOta(user: User) {
        val otaDeleteRequestDataModel = OtaDeleteRequestModel.OtaDeleteRequestDataModel()
        with(otaDeleteRequestDataModel) {
            thread_key = user.config?.thread_key
            thread_type = user.config?.thread_type
        }
        val otaDeleteRequestModel = OtaDeleteRequestModel(otaDeleteRequestDataModel)
        Melon.add(ImUniRequest(object : BaseImCallBack<OtaDeleteRequestModel.OtaDeleteRequestDataModel?, OtaDeleteResponseModel?>(otaDeleteRequestModel, OtaDeleteResponseModel::class.java) {
            override fun onImResponse(requestDataModel: OtaDeleteRequestModel.OtaDeleteRequestDataModel?, imBaseModel: OtaDeleteResponseModel?) {
                mAdapter?.getmList()?.remove(user)
                mAdapter?.notifyDataSetChanged()
            }

            override fun onImErrorResponse(error: VolleyError) {}
        }))
    }

    override fun onLoadMore() {
        if (mConfig != null && mConfig!!.mType == 4) {
            if (mConfig!!.filter == 258) {
                chatListPresenter?.requestResolvedConversationList(false);
            } else if (mConfig!!.filter == 259) {
                chatListPresenter?.requestFollowList(false);
            }
        }
    }

    private fun lunchMarkPage(user: User) {
        MarkActivity.launch(activity, trigger, user.colormarks, user.user_info?.id, user.user_info?.ota_id)
    }

    override fun onRefresh() {
        if (mConfig != null && mConfig!!.mType == 4) {
            UnreadUtil.getUnreadNum()
            if (mConfig != null && mConfig!!.filter == 257) {
                mAdapter?.showTimeOut = true
                chatListPresenter?.requestConversationList()
            } else if (mConfig != null && mConfig!!.filter == 258) {
                mAdapter?.showTimeOut = true
                chatListPresenter?.requestResolvedConversationList(true)
            } else if (mConfig != null && mConfig!!.filter == 259) {
                mAdapter?.showTimeOut = true
                chatListPresenter?.requestFollowList(true)
            }
        } else if (mConfig != null && mConfig!!.mType == 7) {
            UnreadUtil.getUnreadNum()
            chatListPresenter?.requestOTAList()
        } else if (mConfig != null && mConfig!!.mType == 10000001) {
            chatListPresenter?.requestGroupOtaUserList()
        }
    }

    override fun onLoadComplete() {
        mAnswerListView?.stopRefresh()
        mAnswerListView?.stopLoadMore()
        mAnswerListView?.setRefreshTime("刚刚")
    }

    private fun showDialogMenu(user: User, options: List<String>) {
        val menus = options.toTypedArray<String>()
        AlertDialog.Builder(activity).setTitle("系统提示").setItems(menus as Array<CharSequence>) { dialog, which ->
            sendRequest(user, menus[which])
            ChatEventReport.sendDialogClickEvent(activity, which,menus[which],trigger)
        }.create().show()
    }

    private fun sendRequest(user: User, option: String) {
        when (option) {
            "取消置顶" -> chatListPresenter?.handleTopStatus(user, "0")
            "取消关注" -> chatListPresenter?.handleFollowStatus(user, false)
            "关注" -> chatListPresenter?.handleFollowStatus(user, true)
            "转" -> lunchGroupPage(user)
            "解决" -> chatListPresenter?.handleResolveStatus(user)
            "标记" -> lunchMarkPage(user)
            "置顶" -> chatListPresenter?.handleTopStatus(user, "1")
            "继续会话" -> chatListPresenter?.convertToSelf(user)
        }
    }

    private fun lunchGroupPage(user: User) {
        IMGroupActivity.launch(activity, 1002, user.user_info?.id, trigger)
    }

    private fun addEmptyView() {
        if (context != null) {
            if (mAnswerListView?.emptyView == null) {
                emptyView = DefaultEmptyView(context)
                val lp = ViewGroup.MarginLayoutParams(-1, -1)
                (mAnswerListView?.parent as ViewGroup).addView(emptyView, lp)
            }
        }
    }

    private fun setEmptyView(type: DefaultEmptyView.EmptyType, emptyTips: String) {
        addEmptyView()
        if (emptyView == null) {
            return
        }
        if (type == DefaultEmptyView.EmptyType.NET_ERR_WITH_BUTTON) {
            emptyView?.setRefreshBtnText("网络出走了，调整姿势再试试")
        } else {
            emptyView?.setRefreshBtnText("刷新")
        }
        emptyView?.setEmptyTip(emptyTips)
        emptyView?.setImageType(type)
        emptyView?.setRefreshBtnClickListener {this@IMConversationFragment.onRefresh() }
        mAnswerListView?.setEmptyView(emptyView)
    }

    override fun onMoreClick(position: Int) {
        val context = context
        ChatEventReport.sendConversationMoreClickEvent(context,mTabName,mTabIndex,position,trigger)
        if (mAdapter == null) {
            return
        }
        if (mAdapter!!.getmList() == null || position < 0) {
            return
        }
        if (position < mAdapter!!.getmList().size) {
            val user = mAdapter!!.getmList()[position]
            if (user == null) {
                return
            }
            val menus: List<String>?
            menus = ConversationMenuFactory.getMenu(user)
            if (menus != null && menus.size > 0) {
                showDialogMenu(user, menus)
            }
        }
    }

    override fun onOtaStatus(model: IMCommonResponseModel?) {
        model?.user?.let {
            val mGlobalStatus: Int = it.status
            EventBusManager.postEvent(IMConversationEvent.UserStatus(mGlobalStatus))
        }
    }

    override fun refreshList(model: ChatListResponse): MutableList<User> {
        mModel = model
        mAdapter.apply { this?.refreshData(model.user.list) }
        return mAdapter?.getmList() ?: listOf<User>().toMutableList()
    }

    override fun setPresenter(presenter: ChatListPresenter) {
        this.chatListPresenter = presenter
    }

    override fun init() {}

    override fun onMessageNew(user: User, poiMessageModel: PoiMessageModel?) {
        if (!fragResume) {
            showNewMessageHint(true)
        }
        if (poiMessageModel != null) {
            user.status_text = "[" + PoiTypeTool.getTypeById(poiMessageModel.poi_type).cnName + "]"
        } else {
            user.status_text = "[地点]"
        }
        mAdapter?.notifyDataSetChanged()
        if (mConfig != null && mConfig!!.mType == 7) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        } else if (mConfig != null && mConfig!!.mType == 4) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        }
    }

    override fun onMessageNew(user: User, textMessageModel: TextMessageModel?) {
        if (context == null || !this.isAdded) {
            return
        }
        if (!fragResume) {
            showNewMessageHint(true)
        }
        val text = textMessageModel?.text
        if (TextUtils.isEmpty(text)) {
            return
        }
        val spannableString: SpannableStringBuilder = SpannableStringBuilder(text)
        // 匹配括号中的表情名
        val pattern: Pattern = Pattern.compile("(?<=\\()[^\\)]+")
        val matcher: Matcher = pattern.matcher(text)
        while (matcher.find()) {
            var code: String? = null
            if (matcher.group().startsWith("#")) {
                code = matcher.group().substring(1)
            } else {
                code = matcher.group()
            }
            if (TextUtils.isEmpty(code)) {
                continue
            }
            if (EmojiTool.getInstance().isEmojiIcon(code)) {
                val drawableName: String = EmojiTool.getInstance().getEmojiIconByName(code)
                val identifier: Int = getResources().getIdentifier(drawableName, "drawable", activity!!.getPackageName())
                val peopleBitmap: BitmapDrawable? = FaceUtils.getFacebitmapDrawable(activity, identifier)
                val span: CenterImageSpan = CenterImageSpan(peopleBitmap, "" + identifier, 0)
                if (matcher.start() - 1 < 0 || matcher.start() - 1 > spannableString.length) {
                    continue
                }
                if (matcher.end() + 1 < 0 || matcher.end() + 1 > spannableString.length) {
                    continue
                }
                spannableString.setSpan(span, matcher.start() - 1, matcher.end() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        user.status_text = spannableString.toString()
        mAdapter?.notifyDataSetChanged()
        if (mConfig != null && mConfig!!.mType == 7) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        } else if (mConfig != null && mConfig!!.mType == 4) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        }
    }

    override fun onMessageNew(user: User, text: String?) {
        if (!fragResume) {
            showNewMessageHint(true)
        }
        user.status_text = text
        mAdapter?.notifyDataSetChanged()
        if (mConfig != null && mConfig!!.mType == 7) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        } else if (mConfig != null && mConfig!!.mType == 4) {
            EventBusManager.getInstance().post(IMUserUnreadEvent())
        }
    }

    companion object {
        fun newInstance(configModel: ConversationConfig, triggerModel: ClickTriggerModel?, preTrigger: ClickTriggerModel?): IMConversationFragment {
            return newInstance(null, null, configModel, triggerModel, preTrigger)
        }

        fun newInstance(mName: String?, mIndex: Int?, configModel: ConversationConfig, triggerModel: ClickTriggerModel?, preTrigger: ClickTriggerModel?): IMConversationFragment {
            val mIMConversationFragment = IMConversationFragment()
            val args = Bundle()
            args.putSerializable("config", configModel)
            args.putSerializable("tabIndex", mIndex)
            args.putSerializable("tabName", mName)
            args.putParcelable("click_trigger_model", preTrigger)
            args.putParcelable("click_trigger_model_for_next_fragment", triggerModel)
            mIMConversationFragment.arguments = args
            return mIMConversationFragment
        }
    }
}
