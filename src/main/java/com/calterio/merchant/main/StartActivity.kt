/*
 * Acts as the launch screen: it shows a full-screen image, fetches a privacy config and compares
 * the server's privacy version with the stored one. If the server's version is newer, it shows the
 * protocol dialog and waits for the user's choice. Otherwise it runs StartAgreeInitHelper.initData
 * and continues at once. Every path ends in startMainActivity, which passes the launch extras on
 * to MainActivity or LoginActivity and then finishes this screen.
 */
package com.calterio.merchant.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import com.calterio.base.sdk.utils.ProtocolHelper
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniLogin
import com.calterio.merchant.R
import com.calterio.merchant.account.LoginActivity
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.data.system.PrivacyConfigRequest
import com.calterio.merchant.data.system.PrivacyConfigResponse
import com.calterio.merchant.security.ProtocolManager
import com.calterio.merchant.security.StartAgreeInitHelper
import com.calterio.log.Logger

class StartActivity : BaseMerchantActivity(), PrivacyConfigRequest.ConfigCallback {
    override fun getPageName() = "启动页"

    override fun isBFIgnoreActicity(): Boolean {
        return true
    }

    override fun onBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, the app is already running beneath it,
        // so it closes at once rather than stacking a second launch screen.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_main_start_layout)
        findViewById<ImageView>(R.id.launch_image).setImageResource(R.drawable.start_pic)
        val lp = window.attributes
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = lp
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The result comes back through onPrivacyConfig, because this class is the ConfigCallback
        // passed here.
        PrivacyConfigRequest.getPrivacyConfig(this)
    }

    override fun onPrivacyConfig(res: PrivacyConfigResponse?) {
        // A null response counts as version 0, so it opens the dialog only if the stored version
        // is negative. For example, server 3 against stored 2 shows the dialog, while 2 against 2
        // goes straight in.
        val newVersion = res?.privacyVersion ?: 0
        val oldVersion = ProtocolHelper.getProtocolVersion(this)
        Logger.info("StartActivity", "newVersion=$newVersion, oldVersion=$oldVersion")
        ProtocolHelper.setPrivacyNewVersion(this, newVersion)

        if (newVersion > oldVersion) {
            //需要显示权限弹窗
            ProtocolHelper.setNeedShowPermissionDialog(true)
            // Both callbacks go to startMainActivity. Declining passes false, which logs out a
            // signed-in user.
            ProtocolManager.showProtocol(
                this,
                trigger,
                false,
                object : ProtocolManager.MerchantProtocolCallback() {
                    override fun onAgree(context: Context?) {
                        super.onAgree(context)
                        startMainActivity(true)
                    }

                    override fun onDisAgree() {
                        super.onDisAgree()
                        startMainActivity(false)
                    }
                })
        } else {
            //不需要显示，直接进入app
            ProtocolHelper.setNeedShowPermissionDialog(false)
            StartAgreeInitHelper.initData()
            startMainActivity(true)
        }
    }

    /**
     * Picks the target screen. Signed in and agreed goes to MainActivity. Signed in and declined
     * logs out, then goes to LoginActivity. Not signed in always goes to LoginActivity.
     */
    private fun startMainActivity(isAgreed: Boolean) {
        // Skips navigation when a callback arrives after this screen has begun finishing.
        if (isFinishing) return

        // This reads the activity's launch intent before the local val below hides that name, so
        // the incoming extras reach the next screen.
        val bundle = intent.extras
        val intent = Intent()
        if (bundle != null) intent.putExtras(bundle)

        if (LoginCommon.loginState) {
            if (isAgreed) {
                intent.setClass(this@StartActivity, MainActivity::class.java)
            } else {
                UniLogin.logout()
                intent.setClass(this@StartActivity, LoginActivity::class.java)
            }
        } else {
            intent.setClass(this@StartActivity, LoginActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes the launch screen, so Back cannot return to it.
        finishWithoutAnim()
    }
}
