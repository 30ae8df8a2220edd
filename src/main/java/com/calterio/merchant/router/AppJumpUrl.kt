/*
 * Routes URLs handed over by the IM SDK's jump hook to app screens. The string is parsed once,
 * then dispatched by scheme and, for app schemes, by path. Web URLs open in WebViewActivity with
 * the caller's trigger. Three paths select a MainActivity tab through a "MAIN_TAB" extra; the
 * others call the target screen's own launcher, passing query values or the parsed Uri. Nothing is
 * returned and no error is raised.
 */
package com.calterio.merchant.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.sdk.ImSdk
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.datacentre.DataCentreActivity
import com.calterio.merchant.main.MainActivity
import com.calterio.merchant.message.MessageDetailActivity
import com.calterio.merchant.message.MessageListActivity
import com.calterio.merchant.message.NotificationSettingActivity
import com.calterio.merchant.utils.AuthGuideUtils
import com.calterio.merchant.web.WebViewActivity
import com.calterio.log.Logger

class AppJumpUrl : ImSdk.IMUrlJump {
    override fun onJump(context: Context, url: String?, trigger: ClickTriggerModel) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches Uri.parse; the url?.run
        // below only unwraps the nullable type.
        if (!TextUtils.isEmpty(url)) {
            // Only http, https, mfwmerchant and the page configs' merchantapp schemes are routed.
            // Unknown schemes and unknown paths are silently ignored.
            url?.run {
                val parseUrl = Uri.parse(this)
                // Compared by exact string equality; a string with no scheme gives a null scheme
                // and lands in the empty else branch.
                when (parseUrl.scheme) {
                    "https", "http" -> {
                        WebViewActivity.open(context, this, trigger)
                    }
                    "mfwmerchant", "merchantapp" -> {
                        when (parseUrl.path) {
                            "/im/index" -> {
                                // No NEW_TASK flag is added here, so the given context must be one
                                // that can start activities directly, such as an activity.
                                val intent = Intent()
                                intent.putExtra("MAIN_TAB", "im")
                                intent.setClass(context, MainActivity::class.java)
                                context.startActivity(intent)
                            }
                            "/workbench/index" -> {
                                val intent = Intent()
                                intent.putExtra("MAIN_TAB", "home")
                                intent.setClass(context, MainActivity::class.java)
                                context.startActivity(intent)
                            }
                            "/datacenter/index" -> {
                                // "tab" is null when absent and is passed on to lunch unchanged.
                                val typeName = parseUrl.getQueryParameter("tab")
                                DataCentreActivity.lunch(context, typeName)
                            }
                            "/user/mine" -> {
                                val intent = Intent()
                                intent.putExtra("MAIN_TAB", "mine")
                                intent.setClass(context, MainActivity::class.java)
                                context.startActivity(intent)
                            }
                            "/message/list" -> {
                                MessageListActivity.open(context, trigger)
                            }
                            "/message/list/detail" -> {
                                // Unlike the other message routes, this one also hands over the
                                // whole parsed Uri, query included.
                                MessageDetailActivity.open(context, parseUrl, trigger)
                            }
                            "/mine/set_notification" -> {
                                NotificationSettingActivity.open(context, trigger)
                            }
                            "/authguide" -> {
                                // This local is a String query value, not an Intent:
                                // "…/authguide?intent=a&type=b" gives "a". The type value is only
                                // logged, in debug builds.
                                val intent = parseUrl.getQueryParameter("intent")
                                val type = parseUrl.getQueryParameter("type")
                                if (AppCommon.isDebug) {
                                    Logger.logMessage("mfwmerchant", " intent =$intent type=$type")
                                }
                                // A missing or empty intent value means no navigation at all, with
                                // no fallback screen.
                                if (!intent.isNullOrEmpty()) {
                                    AuthGuideUtils.gotoAuthGuide(
                                        context,
                                        AuthGuideUtils.parseIntents(intent)
                                    )
                                }
                            }
                            else -> {

                            }
                        }


                    }
                    else -> {

                    }
                }

            }
        }
    }
}
