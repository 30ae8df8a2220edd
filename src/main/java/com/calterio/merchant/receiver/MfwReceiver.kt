/*
 * Turns push-notification broadcasts into analytics events and navigation. For a tap, it may
 * report a click, then either hands the url to the already running main screen through the event
 * bus or relaunches the app at StartActivity, carrying the push extras plus a click-trigger model.
 * A dismissal is only reported, never navigated. The boolean passed to sendPushClickEvent tells
 * the two cases apart: true for a tap, false for a dismissal.
 */
package com.calterio.merchant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.base.sdk.jump.JumpEvent
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.merchant.MerchantApplication
import com.calterio.merchant.main.StartActivity
import com.calterio.push.events.PushEventManager
import com.calterio.log.Logger

/**
 * Handles the two push notification actions, "com.calterio.merchant.openx" for a tapped notification
 * and "com.calterio.merchant.delete" for a dismissed one. Any other action is ignored.
 */
class MfwReceiver : BroadcastReceiver() {

    /**
     * Reports whether the main activity is running, read from a flag held on the application
     * instance.
     */
    private fun getMainActivity(context: Context): Boolean {
        return MerchantApplication.instance.mainActivityRunning
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (LoginCommon.DEBUG) Logger.log("MfwReceiver", intent)
        val msgId = intent.getStringExtra("msg_id")
        when {
            "com.calterio.merchant.openx" == intent.action -> {
                // Set before any branch, so the extra is already on the intent whether it is
                // dropped on the fast path or forwarded to StartActivity.
                intent.putExtra("url_jump", true)
                if (intent.getBooleanExtra("need_click_event", false)) {
                    PushEventManager.sendPushClickEvent(
                        context, intent.getStringExtra("title"),
                        intent.getStringExtra("payload"), true, intent.getStringExtra("push_channel")
                    )
                }
                // Fast path: with the main screen running and a non-empty url, a JumpEvent is
                // posted and the method returns without starting an activity. A missing or empty
                // url falls through to StartActivity even while the main screen runs.
                val isMainActivity = getMainActivity(context)
                if (isMainActivity) {
                    val url = intent.getStringExtra("url")
                    if (!url.isNullOrEmpty()) {
                        EventBusManager.postEvent(JumpEvent(url))
                        return
                    }
                }
                // msgId may be null when the push carried no msg_id; each tap gets a fresh id from
                // getOnlyUUID.
                val clickTriggerModel =
                    ClickTriggerModel("推送", PUSH_URI, msgId, null, null, ClickTriggerModel.getOnlyUUID(), null)
                intent.putExtra("url_jump", true)
                intent.putExtra("click_trigger_model", clickTriggerModel)
                // A receiver's context is not an activity, so starting an activity from it needs
                // NEW_TASK. The received intent itself is reused, so title, payload, url and the
                // other push extras reach StartActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClass(context, StartActivity::class.java)
                context.startActivity(intent)
            }
            "com.calterio.merchant.delete" == intent.action -> {
                if (LoginCommon.DEBUG) Logger.logMessage("MfwReceiver", "com.calterio.merchant.delete")
                if (intent.getBooleanExtra("need_click_event", false)) {
                    PushEventManager.sendPushClickEvent(
                        context, intent.getStringExtra("title"),
                        intent.getStringExtra("payload"), false, intent.getStringExtra("push_channel")
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Computed once, when the companion object is initialised.
         */
        val PUSH_URI: String = PageEventCollection.MFW_URI_HEAD + "/push"
    }
}
