/*
 * Receives HMS push callbacks as a service. Both onNewToken overloads route the token to
 * bindToken. bindToken stores the token, reports it with the current notification-enabled flag and
 * sends a bind event, the same steps HuaWeiPushChannel.init takes after fetching a token. Only the
 * single-argument onTokenError records a failure and sends an error event. The delivery, message
 * and bundle error overloads just call the superclass.
 */
package com.calterio.push.huawei

import android.os.Bundle
import com.huawei.hms.push.BaseException
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.push.PushTokenReporter
import com.calterio.push.events.PushEventManager
import com.calterio.push.utils.PushInfoTools
import com.calterio.push.utils.PushUtils

class MfwHmsMessageService : HmsMessageService() {
    override fun onMessageDelivered(msgId: String?, exception: Exception?) {
        super.onMessageDelivered(msgId, exception)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        bindToken(token)
    }

    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        bindToken(token)
    }

    /**
     * Unlike init, this does not check for a null or empty token, so whatever HMS passes goes on
     * to storage, reporting and the event unchanged.
     */
    private fun bindToken(token: String?) {
        // 保存到 SharePreference
        PushInfoTools.setPushInfo(applicationContext, 2, "0", token)
        // 上报服务端

        PushTokenReporter().reportToken("huawei", HuaweiRegRequestModel(token, PushUtils.isPushOpen(applicationContext)), token)

        PushEventManager.sendPushOnbindHuaweiEvent(applicationContext, token)
    }

    override fun onTokenError(exception: Exception?) {
        super.onTokenError(exception)

        // errorCode is read from BaseException. Any other exception type, and null, fails this
        // check and is ignored without storing or reporting anything.
        if(exception is BaseException){
            PushInfoTools.setPushInfo(application.applicationContext, 2, "-1", "suspended")

            //上报服务端华为Token失败
            PushEventManager.sendPushOnbindHuaweiEvent(
                null,
                ClickTriggerModel("Push", "Push", "Push", null, null,ClickTriggerModel.getOnlyUUID(),null),
                "-1",
                "${exception.errorCode}",
                "error"
            )
        }
    }

    override fun onTokenError(exception: Exception?, bundle: Bundle?) {
        super.onTokenError(exception, bundle)
    }
}
