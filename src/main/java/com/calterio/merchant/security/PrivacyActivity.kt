/*
 * Privacy settings screen. For each of three runtime permissions it shows the current grant state,
 * a link to that permission's usage rules and a button to system settings, and it offers a toggle
 * to withdraw consent to the privacy policy. Parallel companion arrays are zipped by index into
 * PrivacySettingModel objects, which are inflated into rows in that order. Turning the toggle off
 * opens a confirm dialog. Confirming clears the stored agreement at once, then after 300 ms
 * finishes the screen, logs out and opens login if signed in, and exits through MfwExitHelper.
 * Cancelling switches the toggle back on.
 */
package com.calterio.merchant.security

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calterio.base.sdk.filer.Filer
import com.calterio.base.sdk.utils.ActivityUtils
import com.calterio.base.sdk.utils.ProtocolHelper
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniLogin
import com.calterio.feedback.lib.MfwTextDialog
import com.calterio.merchant.R
import com.calterio.merchant.account.LoginActivity
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.web.WebViewActivity
import com.calterio.ui.sdk.topbar.MoreMenuTopBar
import span.SpanTextBuilder

/**
 * 隐私设置
 */
class PrivacyActivity : BaseMerchantActivity() {

    companion object {
        /**
         * perssions, settingTitles, linkDetails and linkUrls are read by a shared index, so they
         * must keep the same length and order; a shorter sibling array makes
         * initPrivacySettingModels throw ArrayIndexOutOfBoundsException.
         */
        private val perssions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        private val settingTitles = arrayOf("允许云游访问位置信息", "允许云游访问相机", "允许云游访问存储权限")
        private val linkDetails = arrayOf("位置权限使用规则", "访问相机使用规则", "存储权限使用规则")
        private val linkUrls = arrayOf(
            "https://m.merchant-site.example/merchant_about/location.html",
            "https://m.merchant-site.example/merchant_about/camera.html",
            "https://m.merchant-site.example/merchant_about/album.html"
        )

        /**
         * JvmStatic lets Java callers write PrivacyActivity.open(...) without going through
         * Companion.
         */
        @JvmStatic
        fun open(context: Context, trigger: ClickTriggerModel) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            context.startActivity(intent)
        }
    }


    /**
     * Created on the first confirmed withdrawal and reused if the dialog is confirmed again.
     */
    private var mHandler: Handler? = null

    /**
     * Filled by initPrivacySettingModels in companion-array order, which fixes the row order on
     * screen.
     */
    private val privacySettings = arrayListOf<PrivacySettingModel>()

    /**
     * link defaults to null, but every model built in this class is given a URL.
     */
    class PrivacySettingModel(
        val permission: String,
        val title: String,
        val linkTitle: String,
        val link: String? = null
    )

    override fun getPageName(): String = "隐私设置页"

    override fun needPageEvent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)

        findViewById<MoreMenuTopBar>(R.id.topBar).setLeftBtnClickListener {
            finish()
        }

        // Checked before the listener is attached, so this initial state does not trigger
        // closePrivacy.
        findViewById<Switch>(R.id.privacyToggle).isChecked = true
        findViewById<Switch>(R.id.privacyToggle).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                closePrivacy()
            }
        }

        initPrivacySettings()
    }


    /**
     * 取消隐私协议同意
     */
    private fun closePrivacy() {
        // Not cancelable, so back or an outside tap cannot close it; the user must confirm or
        // cancel, and the toggle is never left off without a decision.
        MfwTextDialog.Builder(this)
            .setMessage("当您撤回《隐私政策》同意后,您将退出登录,我们将无法为您提供商家功能。撤销后将自动重新启动App,并进入登陆页面。")
            .setCancelable(false)
            .setTitle("撤回同意")
            .setPositiveButton("确认撤销") { dialog, which ->
                if (mHandler == null) {
                    mHandler = Handler()
                }
                // Runs at once on confirm; only finishing, logout and exit wait the 300 ms.
                changeToBasicModel()
                mHandler?.postDelayed({
                    finish()
                    val intent = Intent()
                    // Login state is checked before logout. When signed in, the user is logged out
                    // and LoginActivity is started before the exit; when not signed in, the app
                    // only exits.
                    if (LoginCommon.getLoginState()) {
                        UniLogin.logout()
                        intent.setClass(this@PrivacyActivity, LoginActivity::class.java)
                        startActivity(intent)
                    }
                    MfwExitHelper.exit()
                }, 300)
            }
            .setNegativeButton("取消") { dialog, which ->
                findViewById<Switch>(R.id.privacyToggle).isChecked = true
            }.create().show()
    }

    /**
     * 不同意隐私政策 -- 关闭隐私政策模式
     */
    private fun changeToBasicModel() {
        // Agreement is reset in the helper's flag, the event facade and persisted storage alike,
        // and the "account_history" internal file is removed, all before the delayed exit in
        // closePrivacy runs.
        ProtocolHelper.setHasClickAgreeProtocol(false)
        MfwEventFacade.updatePrivacyAgree(false)
        ProtocolHelper.saveProtocolAgree(this, false)
        ProtocolHelper.updateProtocolVersion(this, -1)
        Filer.deleteInternalFile(this, "account_history")

    }

    /**
     * Models must exist before rows are inflated; each row is appended to contentContainer in list
     * order.
     */
    private fun initPrivacySettings() {
        initPrivacySettingModels()

        privacySettings.forEach {
            findViewById<LinearLayout>(R.id.contentContainer).addView(initSettingItemView(it))
        }

        findViewById<TextView>(R.id.privacyTip).text = SpanTextBuilder("查看详细")
            .appendSpan("隐私政策", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Passes trigger.clone() rather than the activity's own trigger object.
                    WebViewActivity.open(this@PrivacyActivity, "https://m.merchant-site.example/merchant_about/privacy.html",
                        trigger.clone())
                }

                // Drops the default link underline and uses the c_30a2f2 colour; the same styling
                // is used for the per-permission links.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(this@PrivacyActivity, R.color.c_30a2f2)
                }
            })
        // Without a LinkMovementMethod the TextView does not send taps to its ClickableSpan, so
        // the link would show but not open.
        findViewById<TextView>(R.id.privacyTip).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initSettingItemView(setting: PrivacySettingModel): View {
        // Inflated with a null parent, so the item root's layout params are dropped and addView
        // applies the container's defaults.
        val view = LayoutInflater.from(this).inflate(R.layout.view_privacy_setting_item, null)
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val detailTv = view.findViewById<TextView>(R.id.detailTv)
        val settingTv = view.findViewById<TextView>(R.id.settingTv)

        titleTv.text = setting.title
        // Read once, when the row is built during onCreate.
        val status =
            ContextCompat.checkSelfPermission(this@PrivacyActivity, setting.permission)
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, shows "去设置".
        settingTv.text = when (status) {
            PackageManager.PERMISSION_GRANTED -> "已开启"
            else -> "去设置"
        }

        detailTv.text = SpanTextBuilder("查看详细")
            .appendSpan(setting.linkTitle, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.open(
                        this@PrivacyActivity, setting.link,
                        this@PrivacyActivity.trigger.clone()
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(this@PrivacyActivity, R.color.c_30a2f2)
                }
            })
        detailTv.movementMethod = LinkMovementMethod.getInstance()

        // Tapping does the same whether the label shows granted or not.
        settingTv.setOnClickListener {
            ActivityUtils.startSettingActivity(this@PrivacyActivity)
        }
        return view
    }

    private fun initPrivacySettingModels() {
        // One model per index; index 1, for example, pairs CAMERA with the second title, link
        // title and URL.
        for (index in perssions.indices) {
            privacySettings.add(
                PrivacySettingModel(
                    perssions[index], settingTitles[index], linkDetails[index],
                    linkUrls[index]
                )
            )
        }
    }

}
