/*
 * Activity with a dialog layout that tells the user they are being logged out, with the reason
 * taken from the intent's "message" extra. Pressing its button closes it and posts a LogoutEvent
 * through EventBusManager.
 */
package com.calterio.merchant.main

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.merchant.R
import com.calterio.merchant.account.LogoutEvent

class MDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_layout)
        val message = intent.getStringExtra("message")
        // A missing extra yields null and an empty one yields "", and both fall back to the
        // built-in default text.
        val ext = if (TextUtils.isEmpty(message)) "未授予任何权限" else message
        findViewById<TextView>(R.id.titleView).text = "退出提示"
        // The message view shows the reason followed by a fixed suffix.
        findViewById<TextView>(R.id.messageView).text = "$ext，退出登录"
        findViewById<TextView>(R.id.positiveBtn).setOnClickListener {
            finish()
            // The logout itself is left to whatever subscribes to LogoutEvent; this activity only
            // announces it.
            EventBusManager.getInstance().post(LogoutEvent())
        }
    }

    // Swallow all key presses (including back) so the dialog can only be closed via the button
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

}
