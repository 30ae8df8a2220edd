/*
 * Shows one message type's subscription settings, received as a parcelable extra: a master switch
 * and one row per sub-category with its reminder mode. Flipping the switch sends the type's on/off
 * state and dims or restores the sub-category rows. Tapping a row while the switch is on opens a
 * shared choice dialog, and picking an option sends that sub-category's new mode. Each reply with
 * rc 0 sets RESULT_OK so the opening list screen reloads, and without the extra the activity
 * finishes during init.
 */
package com.calterio.merchant.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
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
import com.calterio.merchant.data.message.NotificationListModelSubItemModel
import com.calterio.merchant.data.message.NotificationSetModelReq
import com.calterio.merchant.data.message.NotificationSetModelRes
import com.calterio.merchant.data.message.NotificationSetSubModelReq
import com.calterio.merchant.data.message.NotificationSetSubModelRes
import com.calterio.ui.sdk.topbar.MoreMenuTopBar
import com.calterio.ui.sdk.utils.StatusBarUtils
import com.calterio.log.Logger

/**
 * description : 通知设置详情页
 */
class NotificationSettingDetailActivity : BaseMerchantActivity() {
    internal var TAG = "NotificationSettingDetailActivity"

    /**
     * 订阅开关是否开启（开启时子分类可点击）
     */
    private var isClickEnable = false
    /**
     * A label's index is a sub-category status minus one, so status 1 maps to index 0, 2 to 1 and
     * 3 to 2.
     */
    private var buttons =
        arrayOf("订阅并提醒", "仅订阅", "不订阅")
    /**
     * 传入的消息类型数据
     */
    private var subscribe: NotificationListItemModel? = null
    private var settingDialog: NotificationSettingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting_detail)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.c_ffffff))
        StatusBarUtils.setLightStatusBar(this, true)
        init()
    }

    private fun init() {
        subscribe = intent.getParcelableExtra(MSG_SUB_LIST_KEY)
        subscribe?.apply {
            findViewById<MoreMenuTopBar>(R.id.navigation).setCenterText(this.title)
            // Only status 1 counts as enabled. Otherwise the container is drawn at half alpha, but
            // its rows stay tappable and their click handlers check isClickEnable.
            isClickEnable = this.status == 1
            findViewById<LinearLayout>(R.id.llContainer).alpha = if (isClickEnable) 1f else 0.5f
            findViewById<Switch>(R.id.btnSwitch).isChecked = isClickEnable
            // Registered after isChecked is set, so filling in the initial state sends no request.
            findViewById<Switch>(R.id.btnSwitch).setOnCheckedChangeListener { _, isChecked ->
                // 发送订阅开关状态
                setButtonToggleState(
                    this.msgType,
                    isChecked
                )
                // The flag and the alpha change at once, without waiting for the server reply.
                this@NotificationSettingDetailActivity.isClickEnable = isChecked
                findViewById<LinearLayout>(R.id.llContainer).alpha =
                    if (this@NotificationSettingDetailActivity.isClickEnable) 1f else 0.5f
            }
            // 消息子分类列表
            findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
            // Each sub-category gets a 52dp row. status is read inside the click handler, so after
            // setSubScribeStatus updates the model the dialog preselects the new choice.
            this.subList?.forEach { model ->
                val tempView: View =
                    layoutInflater.inflate(R.layout.msg_sub_item, null)
                tempView.findViewById<TextView>(R.id.tvMsgTitle).text = model.title
                tempView.findViewById<TextView>(R.id.tvMsgStatus).text =
                    buttons[model.status - 1]
                findViewById<LinearLayout>(R.id.llContainer).addView(
                    tempView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DPIUtil.dip2px(52f)
                    )
                )
                tempView.setOnClickListener {
                    if (isClickEnable) {
                        showOptionWindow(tempView.findViewById(R.id.tvMsgStatus), model, model.status - 1)
                    }
                }
            }
            // The notice view is appended only when there is at least one sub-category.
            if (!this.subList.isNullOrEmpty()) {
                val tempView: View =
                    layoutInflater.inflate(R.layout.view_msg_notice_tv, null)
                findViewById<LinearLayout>(R.id.llContainer).addView(
                    tempView
                )
            }
        }
        // The layout stays empty when the extra is missing, so the screen closes.
        if (subscribe == null) {
            finish()
        }
    }

    /**
     * Sends the type's master state as "1" or "0". Only a reply with rc 0 sets RESULT_OK; errors
     * are logged only in debug builds, and the switch keeps the user's choice either way.
     */
    private fun setButtonToggleState(types: String, yes: Boolean) {
        val request = UniGsonRequest(NotificationSetModelRes::class.java,  NotificationSetModelReq(types, if (yes)"1" else "0"),
            object : MHttpCallBack<BaseModel<*>> {
                override fun onResponse(response: com.calterio.melon.model.BaseModel<*>?, fromCache: Boolean) {
                    if (response != null && response.rc == 0) {
                        setResult(RESULT_OK)
                    }
                    if (LoginCommon.DEBUG) {
                        Logger.d(TAG, "error =$response.rm")
                    }
                }

                override fun onErrorResponse(volleyError: com.android.volley.VolleyError?) {
                    if (LoginCommon.DEBUG) {
                        Logger.d(TAG, "error =$volleyError")
                    }
                }
            })
        Melon.add(request)
    }

    /**
     * Unlike the master switch, the row label and the model's status change only after a reply
     * with rc 0, so a failed request leaves the previous choice shown.
     */
    private fun setSubScribeStatus(subInfo: NotificationListModelSubItemModel, status: Int, tvStatus: TextView, buttonName: String) {
        val req = NotificationSetSubModelReq(
            msgType = subInfo.type,        // 消息类型
            status = status.toString()           // 1订阅并提醒；2仅订阅；3不订阅
        )
        val request = UniGsonRequest(NotificationSetSubModelRes::class.java, req,
            object : MHttpCallBack<BaseModel<*>> {
                override fun onResponse(response: com.calterio.melon.model.BaseModel<*>?, fromCache: Boolean) {
                    if (response != null && response.rc == 0) {
                        // 更新显示的订阅状态
                        tvStatus.text = buttonName
                        subInfo.status = status
                        setResult(RESULT_OK)
                    }
                    if (LoginCommon.DEBUG) {
                        Logger.d(TAG, "error =$response.rm")
                    }
                }

                override fun onErrorResponse(volleyError: com.android.volley.VolleyError?) {
                    if (LoginCommon.DEBUG) {
                        Logger.d(TAG, "error =$volleyError")
                    }
                }
            })
        Melon.add(request)
    }

    override fun getPageName(): String {
        return "通知设置详情页"
    }

    /**
     * 展示订阅提醒方式选择弹窗
     *
     * @param view    显示订阅状态的View
     * @param subInfo 所选的消息子分类
     * @param check   选中是哪一项
     */
    private fun showOptionWindow(
        view: TextView,
        subInfo: NotificationListModelSubItemModel,
        check: Int
    ) {
        val content = "请选择“${subInfo.title}”消息订阅提醒方式"
        // The dialog is built once with initData, and later calls only refresh its text and
        // selection with updateData.
        if (settingDialog == null) {
            settingDialog = NotificationSettingDialog(this)
            settingDialog?.initData(content, buttons, check)
        } else {
            settingDialog!!.updateData(content, buttons, check)
        }
        // Reassigned on every call so that it targets the row just tapped. The dialog position is
        // 0-based, so picking the second option gives position 1 and sends status 2.
        settingDialog?.onButtonClickListener = { position, buttonName ->
            run {
                setSubScribeStatus(subInfo, position + 1, view, buttonName)
            }
        }
        settingDialog?.show()
    }

    companion object {
        const val MSG_SUB_LIST_KEY = "msg_sub_list"
        fun open(
            context: Activity,
            subscribeList: NotificationListItemModel,
            requestCode: Int,
            trigger: ClickTriggerModel
        ) {
            val intent = Intent(context, NotificationSettingDetailActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            intent.putExtra(MSG_SUB_LIST_KEY, subscribeList)
            // Needs an Activity so the caller receives the result and can reload when this screen
            // returns RESULT_OK.
            context.startActivityForResult(intent, requestCode)
        }
    }
}
