/*
 * Base class for the merchant app's screens. Whenever content is set, it applies the translucent
 * status bar style. Screens slide in from the right on start and slide out to the right on finish.
 * When a screen other than the listed entry screens is the last one in its task, it starts
 * MainActivity before finishing. It also gives subclasses a helper that clears fragments restored
 * after recreation.
 */
package com.calterio.merchant.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calterio.base.sdk.activity.BaseActivity
import com.calterio.base.sdk.utils.LayoutInflaterUtils
import com.calterio.merchant.R
import com.calterio.merchant.account.LoginActivity
import com.calterio.merchant.main.MainActivity
import com.calterio.merchant.main.StartActivity
import com.calterio.push.PushActivity
import com.calterio.ui.sdk.utils.StatusBarUtils

abstract class BaseMerchantActivity : BaseActivity() {
    /**
     * Only this View overload registers the back-press listener. The Int overload calls super's
     * View overload directly, so a layout set by id skips that registration.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        StatusBarUtils.addTranslucentFlag(this)
        StatusBarUtils.setWindowStyle(this, false)
        registerBackPressListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflates through LayoutInflaterUtils first; if that yields null, the platform inflates
        // the layout id itself.
        val view = LayoutInflaterUtils.inflate(layoutResID, this)
        if (view != null) {
            super.setContentView(view)
        } else {
            super.setContentView(layoutResID)
        }
        StatusBarUtils.addTranslucentFlag(this)
        StatusBarUtils.setWindowStyle(this, false)
    }

    /**
     * After the activity is recreated, removes the fragments restored into the container, so that
     * the ones the screen adds again do not overlap them.
     */
    protected fun removeRestoredFragments(savedInstanceState: Bundle?, containerId: Int) {
        // Only a recreated activity, with non-null state, can hold restored fragments; on a first
        // start nothing is removed.
        if (savedInstanceState != null) {
            // Matches by container id, so fragments in other containers are kept.
            val restored = supportFragmentManager.fragments.filter { it.id == containerId }
            if (restored.isNotEmpty()) {
                val cleanup = supportFragmentManager.beginTransaction()
                restored.forEach { cleanup.remove(it) }
                // commitNow applies the removal at once, so the container is already empty when
                // this method returns and the caller adds its fragments.
                cleanup.commitNow()
            }
        }
    }

    /**
     * The intent is ignored: every start uses the same right-in, left-out slide.
     */
    override fun setStartTransition(intent: Intent?) {
        overridePendingTransition(
            R.anim.activity_right_in,
            R.anim.activity_left_out
        )
    }

    override fun finish() {
        var isMainActivity = false
        // Leaving the last activity of the task: bring the user back to the main screen
        if (isTaskRoot && (this !is StartActivity
                    && this !is LoginActivity
                    && this !is MainActivity
                    && this !is PushActivity)
        ) {
            // Started before super.finish(), so the user lands on MainActivity rather than leaving
            // the task empty; the current trigger is passed on under click_trigger_model.
            val intent = Intent(this@BaseMerchantActivity, MainActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            startActivity(intent)
        }
        super.finish()
        // MainActivity keeps the default exit animation; every other screen slides out to the
        // right.
        if (this is MainActivity) {
            isMainActivity = true
        }
        if (isMainActivity) {
            return
        }
        overridePendingTransition(
            R.anim.activity_left_in,
            R.anim.activity_right_out
        )
    }

    /**
     * Same return-to-main rule as finish, but the exit transition is left untouched, and
     * PushActivity is not among the excluded screens here.
     */
    fun finishWithoutAnim() {
        if (isTaskRoot && (this !is MainActivity && this !is StartActivity && this !is LoginActivity)) {
            val intent = Intent(this@BaseMerchantActivity, MainActivity::class.java)
            intent.putExtra("click_trigger_model", trigger)
            startActivity(intent)
        }
        super.finish()
    }

    open fun getActivity(): BaseMerchantActivity {
        return this
    }
}
