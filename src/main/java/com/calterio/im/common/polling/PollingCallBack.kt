/*
 * Handles the result of one polling request and always ends by posting a message to the polling
 * handler, either to pause the loop or to continue it. A non-empty result list is posted for
 * delivery first, then a continue message after the model's interval. On errors, the delay comes
 * from the shared error list, whose entries outlive a single request, so bursts spread across
 * polls are counted.
 */
package com.calterio.im.common.polling

import android.os.Handler
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.google.gson.JsonElement
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.net.ImParseError
import com.calterio.im.common.polling.PollingManager.Companion.MESSAGE_POLLING_CONTINUED
import com.calterio.im.common.polling.PollingManager.Companion.MESSAGE_POLLING_DELIVER
import com.calterio.im.common.polling.PollingManager.Companion.MESSAGE_POLLING_PAUSE
import com.calterio.im.common.polling.response.PollingResponseModel
import com.calterio.melon.http.MDefaultDisposeError
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.log.Logger

class PollingCallBack(private val pollingInterval: Int,
                      private val pollingHandler: Handler,
                      private val errorList: MutableList<PollingError>) : MHttpCallBack<BaseModel<PollingResponseModel<JsonElement>>> {

    override fun onResponse(response: BaseModel<PollingResponseModel<JsonElement>>, isEncrypt: Boolean) {
        // A body without data is routed through onErrorResponse, so the loop still gets its next
        // message.
        if (response.data == null) {
            onErrorResponse(ImParseError("data 为空\n${response.rm}"))
        } else {
            response.data.list?.let {
                if (it.isNotEmpty()) {
                    if (LoginCommon.DEBUG) {
                        Logger.debug("PollingCallBack", it.toString())
                    }
                    val msg = pollingHandler.obtainMessage()
                    msg.what = MESSAGE_POLLING_DELIVER
                    msg.obj = it
                    pollingHandler.sendMessage(msg)
                }
            }
            // This is posted even when the list is empty or null. Without it the loop would end,
            // because the manager issues the next request only when this message arrives.
            pollingHandler.sendEmptyMessageDelayed(MESSAGE_POLLING_CONTINUED, pollingInterval.toLong())
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        if (LoginCommon.DEBUG) {
            Logger.debug("PollingCallBack", "--Melon onError : $error")
        }
        if(error is MDefaultDisposeError){
            error.rc.let {
                when(it){
                    // These two codes pause polling instead of retrying. Returning skips
                    // checkDelayPolling, so no continue message competes with the pause.
                    90009,90010 ->{
                        pollingHandler.sendEmptyMessage(MESSAGE_POLLING_PAUSE)
                        return
                    }
                }
            }
        }
        checkDelayPolling(error)
    }

    // 5 次错误发生在 30 秒内时延迟 1 分钟再轮询
    fun checkDelayPolling(error: VolleyError) {
        // Example: five errors at 0, 5, 10, 20 and 25 s span 25 s, so the next poll waits 60 s and
        // the list is cleared. Had they spanned 40 s, the oldest entry is dropped, four remain,
        // and the poll retries after 100 ms.
        var errTime: Long = 100
        // Connection failures wait 30 s and are not recorded, so they never count toward the burst
        // check.
        if (error is NoConnectionError) {
            errTime = 30000
        } else {
            synchronized(errorList) {
                errorList.add(PollingError(System.currentTimeMillis(), error.toString()))
                val size = errorList.size
                if (size >= 5) {
                    if (errorList[size - 1].errTime - errorList[0].errTime <= 30 * 1000) {
                        errTime = 1 * 60 * 1000
                        errorList.clear()
                    } else {
                        errTime = 100
                        errorList.removeAt(0)
                    }
                }
            }
        }
        pollingHandler.sendEmptyMessageDelayed(MESSAGE_POLLING_CONTINUED, errTime)
    }
}
