/*
 * Runs the merchant login screen. It switches one container between a password-login fragment and
 * a code-login fragment, reacts to event-bus events that those fragments post, and requires
 * agreement to the privacy and usage terms before a login goes ahead. A login-success event
 * records the uid for crash reports and asks UserAuthManager to check authorisation. The
 * UserAuthStatus event that follows either opens MainActivity or logs the user out. None of the
 * handlers fire until onCreate registers the activity on the bus.
 */
package com.calterio.merchant.account

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.fragment.BaseFragment
import com.calterio.base.sdk.utils.ConfigUtility
import com.calterio.base.sdk.utils.ProtocolHelper
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniLogin
import com.calterio.feedback.lib.MfwTextDialog
import com.calterio.im.common.polling.PollingManager
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.main.MainActivity
import com.calterio.merchant.security.ProtocolManager
import com.calterio.merchant.security.listener.IProtocolStatusListener
import com.calterio.merchant.userauth.UserAuthManager
import com.calterio.merchant.userauth.UserAuthStatus
import com.calterio.merchant.web.WebViewActivity
import com.calterio.ui.sdk.dialog.CustomDialog
import com.calterio.ui.sdk.utils.StatusBarUtils
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMerchantActivity() {
    override fun getPageName(): String {
        return "登录"
    }

    override fun isBFIgnoreActicity(): Boolean {
        return true
    }

    /**
     * Each fragment is created once and reused, so replaceAndCommit can show an instance that is
     * already added instead of adding a new one; the when block compares against these exact
     * instances.
     */
    private val passwordLogin = PasswordLoginFragment()
    private val codeLogin = CodeLoginFragment()
    /**
     * The fragment on screen, which the next switch hides; it is null until the first switch.
     */
    private var currentFragment: Fragment? = null

    /**
     * Shared by every clickable span on the footer and in the dialog, so a tap on any link within
     * the delay of a tap on any other link is ignored.
     */
    private var lastClickTime: Long = 0
    /**
     * Also called directly from onCreate's delayed post to show the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goPasswordLogin(passwordLoginEvent: ClickPasswordLoginEvent) {
        replaceAndCommit(passwordLogin)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goCodeLogin(clickCodeLoginEvent: ClickCodeLoginEvent) {
        replaceAndCommit(codeLogin)
    }

    private fun replaceAndCommit(currentFragment: BaseFragment) {
        val manager = supportFragmentManager
        // After the state is saved, the switch is skipped entirely, so currentFragment and its
        // protocol listener keep their old values.
        if (manager.isStateSaved) {
            return
        }
        val transaction = manager.beginTransaction()
        // Code login slides in from the right and password login from the left; any other fragment
        // gets no animation.
        when (currentFragment) {
            codeLogin -> {
                transaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out)
            }
            passwordLogin -> {
                transaction.setCustomAnimations(R.anim.activity_left_in, R.anim.activity_right_out)
            }
            else -> {
            }
        }
        // The old fragment is hidden, not removed, so its view and any text typed into it survive
        // a switch back.
        this.currentFragment?.apply {
            transaction.hide(this)
        }
        // Flushes earlier commits so isAdded is accurate; without this, a fragment whose add is
        // still pending could be added to the container a second time.
        manager.executePendingTransactions()
        if (currentFragment.isAdded) {
            transaction.show(currentFragment)
        } else {
            transaction.add(R.id.login_content, currentFragment)
        }
        transaction.commitAllowingStateLoss()
        this.currentFragment = currentFragment
        // Both fragments send their agreement check through showProtocolAlertDialog; the listener
        // is reassigned on every switch, and a null argument is ignored.
        if (currentFragment is PasswordLoginFragment) {
            currentFragment.showProtocolListener = {
                it?.let {
                    showProtocolAlertDialog(it)
                }
            }
        } else if (currentFragment is CodeLoginFragment) {
            currentFragment.showProtocolListener = {
                it?.let {
                    showProtocolAlertDialog(it)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthStatus(userAuthStatus: UserAuthStatus) {
        val userAuthResponse = userAuthStatus.userAuthRes
        if (userAuthResponse == null) {
            MfwTextDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前用户没有商家端APP权限")
                    .setPositiveButton("确定") { di, which ->
                        di?.dismiss()
                        logout()
                    }
                    .show()
        } else {
            goMainPage(userAuthStatus)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(eventSuccess: CodeLoginEventSuccess) {
        CrashReport.setUserId(LoginCommon.getUid())
        UserAuthManager.checkUserAuth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginFailed(eventFailed: CodeLoginEventFailed) {
        Toast.makeText(this, eventFailed.msg, Toast.LENGTH_SHORT).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(eventSuccess: PasswordLoginEventSuccess) {
        CrashReport.setUserId(LoginCommon.getUid())
        UserAuthManager.checkUserAuth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginFailed(eventFailed: PasswordLoginEventFailed) {
        Toast.makeText(this, eventFailed.msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns true only when focus is on an EditText that is attached to a window and the input
     * method reports that it hid; in every other case it returns false.
     */
    private fun hideKeyboard(): Boolean {
        val view = currentFocus
        if (view != null && view is EditText) {
            val token = view.windowToken
            if (token != null) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                return manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return false
    }

    /**
     * The status is passed under the "auth_data" extra. Finishing here removes the login screen
     * from the back stack.
     */
    fun goMainPage(status: UserAuthStatus) {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        intent.putExtra("auth_data", status)
        startActivity(intent)
        finish()
    }

    /**
     * When terms are not yet agreed, basic mode is switched on and a covering view is shown;
     * tapping it opens the protocol. Agreeing hides the view, and disagreeing keeps it.
     */
    private fun checkPrivacyAgree() {
        if (ProtocolHelper.isProtocolAgree(this)) {
            findViewById<View>(R.id.privacyCheckPlaceView).visibility = View.GONE
            ProtocolHelper.saveBeInBasicModel(this, false)
        } else {
            ProtocolHelper.saveBeInBasicModel(this, true)
            findViewById<View>(R.id.privacyCheckPlaceView).visibility = View.VISIBLE
            findViewById<View>(R.id.privacyCheckPlaceView).setOnClickListener {
                ProtocolManager.showProtocol(this, trigger, true,
                        object : ProtocolManager.MerchantProtocolCallback() {
                            override fun onAgree(context: Context) {
                                super.onAgree(context)
                                findViewById<View>(R.id.privacyCheckPlaceView).visibility = View.GONE
                            }

                            override fun onDisAgree() {
                                super.onDisAgree()
                                findViewById<View>(R.id.privacyCheckPlaceView).visibility = View.VISIBLE
                            }
                        })
            }
        }
    }

    private fun initProtocol() {
        findViewById<CheckBox>(R.id.btnProtocolAgree).alpha = 0.9f
        val span = SpannableStringBuilder("我已阅读并同意《云游网商家隐私协议》和《使用协议》")
        // Offsets 7 to 18 cover the first bracketed title, from its opening bracket to its closing
        // bracket, and open the privacy page; flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isQuickClick()) {
                    return
                }
                WebViewActivity.open(this@LoginActivity,
                        "https://m.travel.example/merchant_about/privacy.html",
                        this@LoginActivity.trigger.clone())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#5D9EFF")
            }
        }, 7, 18, 18)
        // From offset 19 to the end covers the second bracketed title, which opens the
        // software-use page; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isQuickClick()) {
                    return
                }
                WebViewActivity.open(this@LoginActivity,
                        "https://m.travel.example/merchant_about/software.html",
                        this@LoginActivity.trigger.clone())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#5D9EFF")
            }
        }, 19, span.length, 33)
        findViewById<TextView>(R.id.tvProtocolTip).text = span
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        findViewById<TextView>(R.id.tvProtocolTip).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * For example, taps at 1000 ms and 1300 ms make the second call return true. lastClickTime is
     * updated even on rejected taps, so in a run of taps 300 ms apart every tap after the first is
     * ignored.
     */
    private fun isQuickClick(): Boolean {
        val current = System.currentTimeMillis()
        var flag = false
        if (current - lastClickTime < MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = current
        return flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)
        removeRestoredFragments(savedInstanceState, R.id.login_content)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.c_1674F8))
        EventBusManager.getInstance().register(this)
        // The first page is shown 200 ms later through the container's message queue, not at once.
        findViewById<FrameLayout>(R.id.login_content).postDelayed({
            goPasswordLogin(ClickPasswordLoginEvent())
        }, 200)
        checkPrivacyAgree()
        initProtocol()
        // The checkbox starts unchecked on each creation, so the first login attempt of every
        // instance goes through the agreement dialog.
        findViewById<CheckBox>(R.id.btnProtocolAgree).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.btnProtocolAgree).isChecked = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * Order: end the session, stop polling, clear stored config, then close the screen.
     */
    private fun logout() {
        UniLogin.logout()
        PollingManager.getInstance().pauseAllPolling()
        ConfigUtility.clear(this)
        finish()
    }

    /**
     * A ticked checkbox grants at once. Otherwise "agree" ticks the box, so later attempts skip
     * the dialog, and then grants; "disagree" only dismisses, and the listener is never called.
     */
    private fun showProtocolAlertDialog(listener: IProtocolStatusListener) {
        if (findViewById<CheckBox>(R.id.btnProtocolAgree).isChecked) {
            listener.onGranted()
            return
        }
        val agree = DialogInterface.OnClickListener { dialog, which ->
            findViewById<CheckBox>(R.id.btnProtocolAgree).isChecked = true
            listener.onGranted()
            dialog.dismiss()
        }
        val span = SpannableStringBuilder("登录注册需要您阅读并同意《用户服务协议》以及《隐私政策》")
        // Offsets 12 to 20 cover the first bracketed title and open the software-use page; from
        // offset 22 to the end is the second title, which opens the privacy page.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isQuickClick()) {
                    return
                }
                WebViewActivity.open(this@LoginActivity,
                        "https://m.travel.example/merchant_about/software.html",
                        this@LoginActivity.trigger.clone())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.c_5d9eff)
                ds.isUnderlineText = false
            }
        }, 12, 20, 18)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isQuickClick()) {
                    return
                }
                WebViewActivity.open(this@LoginActivity,
                        "https://m.travel.example/merchant_about/privacy.html",
                        this@LoginActivity.trigger.clone())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.c_5d9eff)
                ds.isUnderlineText = false
            }
        }, 22, span.length, 33)
        // Not cancelable, so only one of the two buttons can close the dialog.
        CustomDialog.Builder(this)
                .setTitle("同意隐私条款")
                .setMessageLinked(true)
                .setMessage(span)
                .setCancelable(false)
                .setPositiveButton("我同意", agree)
                .setNegativeButton("不同意",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                .create()
                .show()
        hideKeyboard()
    }

    companion object {
        /**
         * The window in milliseconds used by isQuickClick.
         */
        private const val MIN_CLICK_DELAY_TIME = 500
    }
}
