/*
 * Shows the message categories with their unread counts and opens a category's page on tap. Each
 * onResume fetches the categories into typeList, which feeds the MultiTypeAdapter through
 * MessageTypeVB. The top-bar button sends a mark-all-read request and zeroes the counts locally
 * when it is answered. Both requests carry this activity as their tag, so onDestroy can cancel
 * them with Melon.cancelAll.
 */
package com.calterio.merchant.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniGsonRequest
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.log.Logger
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.data.message.MessageSetReadModelReq
import com.calterio.merchant.data.message.MessageSetReadModelRes
import com.calterio.merchant.data.message.MessageType
import com.calterio.merchant.data.message.MessageTypeModelReq
import com.calterio.merchant.data.message.MessageTypeModelRes
import com.calterio.merchant.utils.MerchantDateUtils
import com.calterio.ui.sdk.topbar.MoreMenuTopBar
import com.calterio.ui.sdk.utils.StatusBarUtils
import com.calterio.web.image.WebImageView
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 消息列表：消息类型及未读数，全部已读；点击类型打开该类型的消息详情
 */
class MessageListActivity : BaseMerchantActivity() {

    var TAG = "MessageListActivity"

    /**
     * The adapter's items. The response callbacks and the row click change this list in place and
     * then notify the adapter.
     */
    val typeList = ArrayList<MessageType>()

    val multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun getPageName(): String {
        return "通知列表页"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.c_ffffff))
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<MoreMenuTopBar>(R.id.topBar).set1stCustomizeBtn(
            "全部已读", ContextCompat.getColor(this, R.color.c_474747), null
        ) { setAllRead() }
        // MessageTypeVB is registered before the items are set, so that each MessageType in the
        // list has a binder.
        multiTypeAdapter.register(MessageType::class.java, MessageTypeVB())
        multiTypeAdapter.items = typeList
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
    }

    override fun onResume() {
        super.onResume()
        // 从详情页返回后刷新未读数
        getMessageTypes()
    }

    override fun onDestroy() {
        Melon.cancelAll(this)
        super.onDestroy()
    }

    private fun getMessageTypes() {
        val request = UniGsonRequest(MessageTypeModelRes::class.java, MessageTypeModelReq(),
            object : MHttpCallBack<BaseModel<*>> {
                override fun onResponse(response: BaseModel<*>?, isCache: Boolean) {
                    // A response whose data is not a MessageTypeModelRes returns early, leaving
                    // the list and the empty view as they were.
                    val res = response?.data as? MessageTypeModelRes ?: return
                    typeList.clear()
                    typeList.addAll(res.list)
                    multiTypeAdapter.notifyDataSetChanged()
                    // When there are zero categories, the empty view is shown instead of the list.
                    findViewById<View>(R.id.emptyView).visibility =
                        if (typeList.isEmpty()) View.VISIBLE else View.GONE
                }

                // Failures are only logged, and only when LoginCommon.DEBUG is set. The last list
                // stays on screen.
                override fun onErrorResponse(error: VolleyError?) {
                    if (LoginCommon.DEBUG) {
                        Logger.error(TAG, "error =${error}")
                    }
                }
            })
        // The tag lets onDestroy's Melon.cancelAll(this) find and cancel this request.
        request.tag = this
        Melon.add(request)
    }

    private fun setAllRead() {
        val request = UniGsonRequest(MessageSetReadModelRes::class.java, MessageSetReadModelReq(),
            object : MHttpCallBack<BaseModel<*>> {
                override fun onResponse(response: BaseModel<*>?, isCache: Boolean) {
                    // Any response, whatever its data, zeroes every count locally. The server's
                    // numbers come back with the next onResume fetch.
                    typeList.forEach { it.unreadNum = 0 }
                    multiTypeAdapter.notifyDataSetChanged()
                }

                override fun onErrorResponse(error: VolleyError?) {
                    if (LoginCommon.DEBUG) {
                        Logger.error(TAG, "error =${error}")
                    }
                }
            })
        request.tag = this
        Melon.add(request)
    }

    inner class MessageTypeVB : ItemViewBinder<MessageType, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.message_type_item, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: MessageType) {
            val view = holder.itemView
            view.findViewById<WebImageView>(R.id.iv).setImageUrl(item.icon)
            view.findViewById<TextView>(R.id.tvTitle).text = item.title
            view.findViewById<TextView>(R.id.tvSubTitle).text = item.subTitle ?: ""
            // A timestamp of 0 or below leaves the time blank.
            view.findViewById<TextView>(R.id.tvTime).text =
                if (item.timestamp > 0) MerchantDateUtils.getMerchantPastTimeTextOfSecond(item.timestamp) else ""
            val unread = view.findViewById<TextView>(R.id.tvUnread)
            unread.visibility = if (item.unreadNum > 0) View.VISIBLE else View.GONE
            // The count is capped for display: 5 shows "5" and 120 shows "99+". A count of 0 hides
            // the badge.
            unread.text = if (item.unreadNum > 99) "99+" else item.unreadNum.toString()
            view.setOnClickListener {
                // A tap clears the badge at once, and the server count is fetched again when this
                // screen resumes.
                item.unreadNum = 0
                multiTypeAdapter.notifyDataSetChanged()
                UrlJump.parseUrl(this@MessageListActivity, item.url, trigger)
            }
        }
    }

    companion object {
        /**
         * 打开消息列表页
         */
        fun open(context: Context, trigger: ClickTriggerModel) {
            val intent = Intent(context, MessageListActivity::class.java)
            // The caller's trigger is passed along as the click_trigger_model extra.
            intent.putExtra("click_trigger_model", trigger)
            context.startActivity(intent)
        }
    }
}
