/*
 * Shows a pull-to-refresh list of messages filtered by a notice type, with the title and type
 * taken from the launching intent. open builds that intent from a Uri's query parameters. onCreate
 * registers one view binder per message style and wires the list's refresh and load-more callbacks
 * to getMessageInf. Each response goes to parseResponseModel, which replaces or extends mesList
 * (the same list the adapter shows) and moves the page.boundary cursor forward. Row clicks return
 * through onMessageListItemClick, which opens the row's link and marks that row read.
 */
package com.calterio.merchant.message

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniGsonRequest
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.data.message.MessageModelReq
import com.calterio.merchant.data.message.MessageModelRes
import com.calterio.merchant.data.message.MessageStyle
import com.calterio.merchant.data.message.PageReq
import com.calterio.merchant.message.viewbinder.DailyReportNotificationVB
import com.calterio.merchant.message.viewbinder.EmptyVB
import com.calterio.merchant.message.viewbinder.OrderGrabVB
import com.calterio.merchant.message.viewbinder.OrderNotificationVB
import com.calterio.merchant.message.viewbinder.ProductNotificationVB
import com.calterio.merchant.message.viewbinder.SystemNotificationVB
import com.calterio.merchant.message.viewbinder.UserInteractionNotificationVB
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView
import com.calterio.ui.sdk.topbar.MoreMenuTopBar
import com.calterio.ui.sdk.utils.StatusBarUtils
import com.calterio.log.Logger
import me.drakeet.multitype.MultiTypeAdapter

class MessageDetailActivity : BaseMerchantActivity(), ItemClickListener {

    var TAG = "MessageDetailActivity"

    /**
     * 消息数据源
     */
    val mesList = ArrayList<MessageItemModel>()

    /**
     * 多条消息类型列表适配
     */
    val multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * 页面请求标识
     */
    private val page: PageReq = PageReq()

    /**
     * 消息类型筛选条件
     */
    private var noticeType: String? = null

    override fun getPageName(): String {
        return "通知列表详情页"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        StatusBarUtils.setColor(
            this,
            ContextCompat.getColor(this, R.color.c_ffffff)
        )
        StatusBarUtils.setLightStatusBar(this, true)
        //根据消息类型，展示对应消息
        noticeType = intent.getStringExtra(NOTICE_TYPE_KEY)
        val noticeTitle = intent.getStringExtra(NOTICE_TITLE_KEY)

        findViewById<MoreMenuTopBar>(R.id.topBar).setCenterText(noticeTitle)

        // One model class maps to several binders, and the linker picks a binder for each item by
        // its msgStyle. For example, TYPE_GRAB uses OrderGrabVB, while an unknown or null style
        // falls back to EmptyVB.
        multiTypeAdapter.register(MessageItemModel::class.java)
            .to(
                OrderNotificationVB(this),
                ProductNotificationVB(this),
                UserInteractionNotificationVB(this),
                SystemNotificationVB(this),
                DailyReportNotificationVB(this),
                OrderGrabVB(this),
                EmptyVB()
            )
            .withClassLinker { _, data ->
                when {
                    data.msgStyle == MessageStyle.TYPE_DALIY_REPORT -> DailyReportNotificationVB::class.java
                    data.msgStyle == MessageStyle.TYPE_ORDER -> OrderNotificationVB::class.java
                    data.msgStyle == MessageStyle.TYPE_PRODUCT -> ProductNotificationVB::class.java
                    data.msgStyle == MessageStyle.TYPE_USER_INTERACTION -> UserInteractionNotificationVB::class.java
                    data.msgStyle == MessageStyle.TYPE_SYSTEM -> SystemNotificationVB::class.java
                    data.msgStyle == MessageStyle.TYPE_GRAB -> OrderGrabVB::class.java
                    else -> {
                        EmptyVB::class.java
                    }
                }
            }

        multiTypeAdapter.items = mesList
        findViewById<RefreshRecycleView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RefreshRecycleView>(R.id.recyclerView).addItemDecoration(
            MessageItemDecoration()
        )
        findViewById<RefreshRecycleView>(R.id.recyclerView).recyclerView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.c_f8f8f8
            )
        )
        findViewById<RefreshRecycleView>(R.id.recyclerView).recyclerView?.setPadding(
            DPIUtil._10dp,
            DPIUtil._5dp,
            DPIUtil._10dp,
            DPIUtil._10dp
        )
        findViewById<RefreshRecycleView>(R.id.recyclerView).adapter = multiTypeAdapter
        // Load-more starts off. parseResponseModel turns it on only when a response reports that a
        // next page exists.
        findViewById<RefreshRecycleView>(R.id.recyclerView).setPullLoadEnable(false)
        findViewById<RefreshRecycleView>(R.id.recyclerView).setPullRefreshEnable(true)//有下拉刷新
        findViewById<RefreshRecycleView>(R.id.recyclerView).setOnRefreshAndLoadMoreListener(
            object : RefreshRecycleView.OnRefreshAndLoadMoreListener {
                override fun onLoadMore() {
                    // Load-more keeps the current boundary so the next page is fetched, while
                    // refresh resets it.
                    getMessageInf(true)
                }

                override fun onRefresh() {
                    getMessageInf(false)
                }

            })

        //调用接口获取消息数据
        findViewById<RefreshRecycleView>(R.id.recyclerView).autoRefresh()

    }

    /**
     * 根据消息类型获取对应消息列表
     * isLoadMore：区分刷新跟加载
     */
    private fun getMessageInf(isLoadMore: Boolean) {
        // A refresh clears the cursor so the request starts from the first page again.
        if (!isLoadMore) {
            page.boundary = ""
        }
        Melon.add(
            UniGsonRequest(
                MessageModelRes::class.java,
                MessageModelReq(page, noticeType),
                object : MHttpCallBack<BaseModel<*>> {
                    override fun onErrorResponse(error: VolleyError?) {
                        if (!isLoadMore) {
                            findViewById<RefreshRecycleView>(R.id.recyclerView).stopRefresh()
                        } else {
                            findViewById<RefreshRecycleView>(R.id.recyclerView).stopLoadMore()
                        }
                        // A failure on either path clears everything loaded so far, earlier pages
                        // included, and shows the empty view.
                        mesList.clear()
                        multiTypeAdapter.notifyDataSetChanged()
                        findViewById<RefreshRecycleView>(R.id.recyclerView).showEmptyView(
                            1,
                            "无数据"
                        )

                        // Failures are logged only in debug builds.
                        if (LoginCommon.DEBUG) {
                            Logger.error(TAG, "error =${error}")
                        }
                    }

                    // isCache is never checked, so a cached response is handled exactly like a
                    // network one.
                    override fun onResponse(response: BaseModel<*>?, isCache: Boolean) {
                        if (!isLoadMore) {
                            findViewById<RefreshRecycleView>(R.id.recyclerView).stopRefresh()
                        } else {
                            findViewById<RefreshRecycleView>(R.id.recyclerView).stopLoadMore()
                        }
                        // Data that is null or not a MessageModelRes is treated as an empty page.
                        parseResponseModel(response?.data as? MessageModelRes, isLoadMore)
                    }
                })
        )
    }


    /**
     * 解析和处理请求到的消息数据
     */
    private fun parseResponseModel(messageModelRes: MessageModelRes?, isLoadMore: Boolean) {
        // Refresh clears the list before the emptiness check, so an empty refresh result leaves
        // nothing and shows the empty view. An empty load-more page keeps the earlier rows.
        if (!isLoadMore) {
            mesList.clear()
        }
        // A page counts as empty when it is missing, its list is empty or its first item has no
        // msgStyle. Nothing is then appended, and the boundary and load-more state stay unchanged.
        // The empty view appears only if no earlier items remain.
        if (messageModelRes == null || messageModelRes.messageList.isNullOrEmpty() || messageModelRes.messageList[0].msgStyle.isNullOrEmpty()) {
            if (mesList.isNullOrEmpty()) {
                findViewById<RefreshRecycleView>(R.id.recyclerView).showEmptyView(
                    1,
                    "无数据"
                )
            }
        } else {
            findViewById<RefreshRecycleView>(R.id.recyclerView).showRecycler()
            mesList.addAll(messageModelRes.messageList)
            // Load-more stays on only while pageRes.next is true. nextBoundray then becomes the
            // cursor for the next getMessageInf(true).
            findViewById<RefreshRecycleView>(R.id.recyclerView).setPullLoadEnable(messageModelRes.pageRes.next)
            page.boundary = messageModelRes.pageRes.nextBoundray
        }
        multiTypeAdapter.notifyDataSetChanged()
    }

    companion object {
        const val NOTICE_TYPE_KEY = "notice_type"
        const val NOTICE_TITLE_KEY = "notice_title"

        /**
         * 打开消息列表详情页
         */
        fun open(context: Context, uri: Uri, trigger: ClickTriggerModel) {
            // The type and title come from the Uri's query parameters of the same names. A missing
            // parameter gives a null extra, which onCreate passes on as a null noticeType or
            // title.
            var intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            intent.putExtra(NOTICE_TYPE_KEY, uri.getQueryParameter(NOTICE_TYPE_KEY))
            intent.putExtra(NOTICE_TITLE_KEY, uri.getQueryParameter(NOTICE_TITLE_KEY))
            context.startActivity(intent)
        }
    }

    /**
     * 跳转相应页面
     * @param url 跳转链接
     * @param position 消息列表位置
     */
    override fun onMessageListItemClick(url: String, position: Int) {

        if (LoginCommon.DEBUG) {
            Logger.info(TAG, url)
        }
        // A position outside the list, for example a stale one after a refresh, is ignored
        // entirely: no jump happens and no row is marked.
        if (position in 0 until mesList.size) {
            UrlJump.parseUrl(this, url, trigger)
            // 点击之后设置已读
            mesList[position].message.isUnRead = 0
            // Redraws every row, although only the clicked item changed.
            multiTypeAdapter.notifyDataSetChanged()
        }
    }
}
