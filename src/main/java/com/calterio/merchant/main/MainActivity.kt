package com.calterio.merchant.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.jump.JumpEvent
import com.calterio.base.sdk.utils.ConfigUtility
import com.calterio.base.sdk.utils.MFragmentManager
import com.calterio.core.login.UniGsonRequest
import com.calterio.core.login.UniLogin
import com.calterio.im.common.polling.PollingManager
import com.calterio.im.master.chat.util.UnreadUtil
import com.calterio.im.sdk.event.IMUserUnreadEvent
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.account.LoginActivity
import com.calterio.merchant.account.LogoutEvent
import com.calterio.merchant.appupdate.AppUpdateUtils
import com.calterio.merchant.appupdate.CheckUpdateRequestModel
import com.calterio.merchant.appupdate.CheckUpdateResponse
import com.calterio.merchant.bar.BottomBar
import com.calterio.merchant.bar.LaunchExtraTaskEnum
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.userauth.UserAuthManager
import com.calterio.merchant.userauth.UserAuthStatus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * The main screen: the bottom bar with the workbench, IM and mine tabs above the content area. It
 * checks for an app update once, opens the tab named by the MAIN_TAB extra and the page a push
 * click names, shows the IM unread count on the bar, and logs out on a LogoutEvent or a denied
 * auth check.
 */
class MainActivity : BaseMerchantActivity() {

    companion object {
        const val MAIN_TAB = "MAIN_TAB"

        /** The running main screen, for the hybrid platform's getMainActivity. */
        var sRef: WeakReference<Activity>? = null
    }

    private lateinit var bottomBar: BottomBar

    override fun getPageName(): String {
        return ""
    }

    // The tab fragments send their own page events.
    override fun needPageEvent(): Boolean {
        return false
    }

    fun getContentViewID(): Int {
        return R.id.mainContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Held weakly so the static never keeps a closed screen alive; onDestroy clears it only
        // while it still points here.
        sRef = WeakReference(this)
        setContentView(R.layout.activity_main)
        removeRestoredFragments(savedInstanceState, R.id.mainContent)
        bottomBar = BottomBar()
        // commitNow adds the bar at once rather than on a later turn of the main loop.
        supportFragmentManager.beginTransaction().replace(R.id.mainBottomBar, bottomBar).commitNow()
        // Registered before the auth check, so an answer posted as a UserAuthStatus reaches
        // onAuthStatus.
        EventBusManager.getInstance().register(this)
        // The login screen hands on the auth result it got; otherwise it is fetched again.
        val authData = intent.getSerializableExtra(UserAuthManager.KEY_AUTH_DATA) as? UserAuthStatus
        if (authData != null) {
            UserAuthManager.currentUserAuthStatus = authData
        } else {
            UserAuthManager.checkUserAuth()
        }
        checkUpdate()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // The bar's view exists once the activity has started.
        super.onPostCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // Stored so that later reads of intent see the newest one, not the one the screen was
            // started with.
            setIntent(it)
            handleIntent(it)
        }
    }

    private fun handleIntent(intent: Intent) {
        bottomBar.check(intent.getStringExtra(MAIN_TAB))
        // Started through StartActivity by a push click: open the page it names.
        if (intent.getBooleanExtra("url_jump", false)) {
            // Removed so that the same intent, handled again later, does not open the page a
            // second time.
            intent.removeExtra("url_jump")
            UrlJump.parseUrl(this, intent.getStringExtra("url"), trigger)
        }
    }

    private fun checkUpdate() {
        Melon.add(UniGsonRequest(CheckUpdateResponse::class.java, CheckUpdateRequestModel(),
                object : MHttpCallBack<BaseModel<*>> {
                    // A failed check is ignored; the update is just not offered this time.
                    override fun onErrorResponse(error: VolleyError?) {}

                    override fun onResponse(model: BaseModel<*>?, fromCache: Boolean) {
                        val response = model?.data as? CheckUpdateResponse ?: return
                        // The answer can come after the screen was closed; no dialog is shown
                        // then.
                        if (isFinishing) return
                        val appUpdateUtils = AppUpdateUtils.getInstance(this@MainActivity, response)
                        bottomBar.onTaskSuccess(LaunchExtraTaskEnum.UPDATE_APP, AppUpdateUtils.checkNeedNotify())
                        appUpdateUtils.showUpdateDialog(null, trigger, null)
                    }
                }))
    }

    fun logout() {
        UniLogin.logout()
        // Polling stops before the login screen opens, so no polling request goes out for the old
        // login.
        PollingManager.getInstance().pauseAllPolling()
        UserAuthManager.currentUserAuthStatus = null
        ConfigUtility.clear(this)
        startActivity(Intent(this, LoginActivity::class.java))
        // Finished so that back from the login screen does not return here.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        logout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadNumEvent(event: IMUserUnreadEvent) {
        // The count is read from UnreadUtil, not from the event.
        bottomBar.onTaskSuccess(LaunchExtraTaskEnum.MESSAGE, UnreadUtil.bUnread)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpToPage(event: JumpEvent) {
        UrlJump.parseUrl(this, event.url, trigger)
    }

    /**
     * As on the login screen, a check without an answer (rc 400001: no merchant rights) is told
     * and logged out: MDialogActivity posts LogoutEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthStatus(status: UserAuthStatus) {
        if (status.userAuthRes == null) {
            val intent = Intent(this, MDialogActivity::class.java)
            intent.putExtra("message", status.message)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        EventBusManager.getInstance().unregister(this)
        // The tab fragments are kept as single instances while this screen lives; a new one builds new ones.
        MFragmentManager.getInstance().release()
        // A newer main screen may already hold sRef; only this screen's own reference is cleared.
        if (sRef?.get() === this) {
            sRef = null
        }
        super.onDestroy()
    }
}
