/*
 * Fetches and registers a Huawei push token. On init, a background thread reads the app id from
 * the AGConnect config and asks HMS for a token. A non-empty token is stored, reported with the
 * current notification-enabled flag, and sent as a bind event. An ApiException instead stores
 * "-1"/"suspended" and sends an error event carrying the status code. turnOn, turnOff and
 * deleteToken call straight into the HMS singletons.
 */
package com.calterio.push.huawei

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.push.IPushChannel
import com.calterio.push.PushTokenReporter
import com.calterio.push.events.PushEventManager
import com.calterio.push.utils.PushInfoTools
import com.calterio.push.utils.PushUtils
import com.huawei.agconnect.config.AGConnectServicesConfig

class HuaWeiPushChannel : IPushChannel {
    override fun getChannelName(): String {
        return "huawei"
    }

    override fun init(application: Application) {
        // The token request runs on a new thread, so init returns at once and callers get no
        // result or completion signal.
        Thread {
            try {
                val huaweiAppId = AGConnectServicesConfig.fromContext(application).getString("client/app_id")
                val token = HmsInstanceId.getInstance(application).getToken(huaweiAppId, "HCM")
                // A null or empty token is skipped without notice: nothing is stored, reported or
                // sent, and no error event fires. Only ApiException is caught here.
                if (!TextUtils.isEmpty(token)) {
                    // 保存到 SharePreference
                    PushInfoTools.setPushInfo(application, 2, "0", token)
                    // The token is passed twice, once inside the request model and once as its own
                    // argument. The model also carries whether notifications are enabled at this
                    // moment.
                    PushTokenReporter().reportToken("huawei", HuaweiRegRequestModel(token, PushUtils.isPushOpen(application)), token)
                    PushEventManager.sendPushOnbindHuaweiEvent(application, token)
                }
            } catch (e: ApiException) {
                e.printStackTrace()
                // The failure record uses the same 2 as the success path, with "-1" and
                // "suspended" in place of "0" and the token.
                PushInfoTools.setPushInfo(application.applicationContext, 2, "-1", "suspended")

                //上报服务端华为Token失败
                PushEventManager.sendPushOnbindHuaweiEvent(
                    null,
                    ClickTriggerModel("Push", "Push", "Push", null, null, ClickTriggerModel.getOnlyUUID(),null),
                    "-1",
                    "${e.statusCode}",
                    "error"
                )
            }
        }.start()
    }

    override fun turnOn(application: Context) {
        HmsMessaging.getInstance(application).turnOnPush()
    }

    override fun turnOff(application: Context) {
        HmsMessaging.getInstance(application).turnOffPush()
    }

    /**
     * The received flag is not used for the call. Any exception from HMS is printed and swallowed,
     * so callers cannot tell whether deletion worked.
     */
    override fun deleteToken(application: Context, token: String, received: Boolean) {
        try {
            HmsInstanceId.getInstance(application).deleteToken(token)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
