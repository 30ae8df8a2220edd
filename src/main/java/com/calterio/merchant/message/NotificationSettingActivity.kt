/*
 * Shows the shop's notification settings: a system-push row refreshed on every resume, and a list
 * of message-type rows built from a server request. onCreate sends the list request, and its
 * response either inflates one row per item on first load or reuses, trims and extends the
 * existing rows on later loads. Tapping a row opens the detail screen for a result, and a
 * RESULT_OK coming back re-sends the same request so the list shows the changed subscriptions.
 * List requests are tagged with the activity, and that tag is passed to Melon.cancelAll in
 * onDestroy.
 */
package com.calterio.merchant.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniGsonRequest
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.data.message.NotificationListItemModel
import com.calterio.merchant.data.message.NotificationListModelReq
import com.calterio.merchant.data.message.NotificationListModelRes
import com.calterio.merchant.userauth.UserAuthManager
import com.calterio.merchant.web.WebViewActivity
import com.calterio.push.MPushManager
import com.calterio.push.utils.PushUtils
import com.calterio.ui.sdk.utils.IconUtils
import com.calterio.ui.sdk.utils.MfwTypefaceUtils
import com.calterio.ui.sdk.utils.StatusBarUtils
import com.calterio.web.image.WebImageView
import com.calterio.log.Logger
import span.SpanTextBuilder

/**
 *
 * @description 通知设置
 *
 */
class NotificationSettingActivity : BaseMerchantActivity() {
    private var TAG = "NotificationSettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.c_ffffff))
        StatusBarUtils.setLightStatusBar(this, true)
        // The list request runs once here; later reloads come only from onActivityResult, while
        // the push row is filled in onResume instead.
        getMessageSettingInf()
    }

    private fun addNotificationView(item: NotificationListItemModel) {
        // Inflated with a null parent, so the 74dp row height comes from the LayoutParams given to
        // addView, not from the item layout's root.
        val tempView = LayoutInflater.from(this).inflate(R.layout.msg_type_item, null)
        findViewById<LinearLayout>(R.id.llMsgSetting).addView(
            tempView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPIUtil.dip2px(74f))
        )
        updateView(tempView, item)
    }

    override fun onDestroy() {
        // Uses the activity itself, the same object set as the tag on each list request.
        Melon.cancelAll(this)
        super.onDestroy()
    }

    private fun checkPushStatus() {
        // With no push-authorization URL configured, this opens the system notification settings
        // with request code 10083; otherwise that URL opens in a web page. onActivityResult does
        // not handle 10083, so the push row updates through onResume when the user comes back.
        if(MPushManager.getInstance(this).configuration.pushAuthUrl.isNullOrBlank()) {
            PushUtils.jumpToNotificationSettingsPageForResult(this, 10083)
        } else {
            WebViewActivity.open(this, MPushManager.getInstance(this).configuration.pushAuthUrl, trigger.clone())
        }
    }

    private fun getMessageSettingInf() {
        val req = NotificationListModelReq()
        val request = UniGsonRequest(NotificationListModelRes::class.java, req,
            object : MHttpCallBack<BaseModel<*>> {
                override fun onResponse(response: com.calterio.melon.model.BaseModel<*>?, fromCache: Boolean) {
                    // The reply can arrive after the screen has closed, and its views must not be
                    // touched then.
                    if (this@NotificationSettingActivity.isDestroyed){
                        return
                    }
                    // A null response or null data leaves the page as it is.
                    (response?.data as? NotificationListModelRes)?.let { parseResponseModel(it) }
                }

                override fun onErrorResponse(volleyError: com.android.volley.VolleyError?) {
                    if (LoginCommon.DEBUG) {
                        Logger.d(this@NotificationSettingActivity.TAG, "error =" + volleyError)
                    }
                }
            })
        request.tag = this
        Melon.add(request)
    }

    /**
     * Reconciles the rows in llMsgSetting with messageList. For example, with 5 rows and 3 items,
     * removeIndex is 2, so rows 3 and 4 are removed and rows 0 to 2 are updated in place. With 2
     * rows and 4 items, nothing is removed, rows 0 and 1 are updated and two rows are appended.
     */
    private fun parseResponseModel(response: NotificationListModelRes){
        // UI显示
        val childCount = findViewById<LinearLayout>(R.id.llMsgSetting).childCount
        val listsize = response.messageList.size
        // Only the first load, with no rows yet, fills the subscribe label with the current shop
        // name in bold; later loads and an empty list leave the label untouched.
        if (childCount <= 0) {
            if (response.messageList.size > 0){
                findViewById<TextView>(R.id.subscribeLabel).visibility = View.VISIBLE
                val shop = UserAuthManager.getCurrentShop()
                val span: SpanTextBuilder = SpanTextBuilder()
                span.append("店铺通知订阅(当前店铺:")
                span.appendWithSpan(shop?.otaName ?: "店铺名为空", MfwTypefaceUtils.getBoldSpan(this))
                span.append(")")
                findViewById<TextView>(R.id.subscribeLabel).text = span
            }
            response.messageList.forEach {
                addNotificationView(it)
            }
        } else {
            val removeIndex = childCount - listsize
            if (removeIndex > 0) {
                findViewById<LinearLayout>(R.id.llMsgSetting).removeViews(listsize, removeIndex)
            }
            response.messageList.forEachIndexed { index, item ->
                if (index in 0 until childCount) {
                    val child = findViewById<LinearLayout>(R.id.llMsgSetting).getChildAt(index)
                    updateView(child, item)
                } else {
                    addNotificationView(item)
                }
            }
        }
    }

    /**
     * Runs from onResume so the row reflects a change made in system settings while the screen was
     * away. When push is on, the toggle turns grey and non-clickable; when it is off, the toggle
     * becomes a blue link that runs checkPushStatus. The rlSysMessageAuth row runs checkPushStatus
     * in both states.
     */
    private fun setNotificationInf() {
        // 系统消息通知
        if(PushUtils.isPushOpen(this)){
            findViewById<TextView>(R.id.tvSysMessageToggle).text = "已开启"
            findViewById<TextView>(R.id.tvSysMessageToggle).isClickable = false
            findViewById<TextView>(R.id.tvSysMessageToggle).setTextColor(ContextCompat.getColor(this,R.color.c_d8d8d8))
            IconUtils.setCompoundDrawable(findViewById<TextView>(R.id.tvSysMessageToggle),R.drawable.shape_white, Gravity.END)
        } else {
            findViewById<TextView>(R.id.tvSysMessageToggle).text = "去开启"
            findViewById<TextView>(R.id.tvSysMessageToggle).isClickable = true
            findViewById<TextView>(R.id.tvSysMessageToggle).setTextColor(ContextCompat.getColor(this,R.color.c_5d9eff))
            IconUtils.setCompoundDrawable(findViewById<TextView>(R.id.tvSysMessageToggle),R.drawable.ic_general_enter_d8d8d8_14, Gravity.END)
            findViewById<TextView>(R.id.tvSysMessageToggle).setOnClickListener {
                checkPushStatus()
            }
        }
        findViewById<RelativeLayout>(R.id.rlSysMessageAuth).setOnClickListener {
            checkPushStatus()
        }
    }

    /**
     * Serves both new and reused rows, so it overwrites every field and the click listener. Status
     * 1 shows as subscribed and any other value as off.
     */
    private fun updateView(tempView: View, item: NotificationListItemModel) {
        tempView.findViewById<TextView>(R.id.tvMsgTitle).text = item.title
        tempView.findViewById<WebImageView>(R.id.iv).setImageUrl(item.icon)
        if (item.status == 1) {
            tempView.findViewById<TextView>(R.id.tvMsgStatus).text = "已开启订阅"
        } else {
            tempView.findViewById<TextView>(R.id.tvMsgStatus).text = "关"
        }
        tempView.setOnClickListener {
            // Started for a result with SUB_SETTING_REQUEST_CODE, so changes made on the detail
            // screen trigger a reload here.
            NotificationSettingDetailActivity.open(this, item, SUB_SETTING_REQUEST_CODE, trigger)
        }
    }

    override fun onResume() {
        super.onResume()
        setNotificationInf()
    }

    override fun getPageName(): String {
        return "通知设置页"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns are ignored; the detail screen sets RESULT_OK only after the server
        // accepts a change.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            SUB_SETTING_REQUEST_CODE -> {
                getMessageSettingInf()
            }
        }
    }

    companion object{
        const val SUB_SETTING_REQUEST_CODE = 1001
        fun open(context: Context, trigger: ClickTriggerModel){
            val intent = Intent(context, NotificationSettingActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            context.startActivity(intent)
        }
    }
}
