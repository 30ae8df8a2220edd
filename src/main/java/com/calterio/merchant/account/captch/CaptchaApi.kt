/*
 * Fetches a new captcha through UniLogin.restCaptcha and turns its Volley callback into two plain
 * listener calls: success passes the response data, and failure passes a code and a message.
 */
package com.calterio.merchant.account.captch

import com.android.volley.VolleyError
import com.calterio.core.login.UniHttpCallBack
import com.calterio.core.login.UniLogin
import com.calterio.merchant.data.login.CaptchaModelRes
import com.calterio.melon.http.MBusinessError
import com.calterio.melon.model.BaseModel

class CaptchaApi{

    interface OnCaptchaListener {
        fun onSuccess(item: CaptchaModelRes)
        fun onError(code: Int, message: String)
    }

    /**
     * The listener may be null, and then the result is dropped.
     */
    fun captcha( listener: OnCaptchaListener?) {
        UniLogin.restCaptcha(object : UniHttpCallBack<CaptchaModelRes>() {
            override fun onResponse(item: BaseModel<CaptchaModelRes>, isFromCache: Boolean) {
                listener?.onSuccess(item.getData())
            }

            override fun onErrorResponse(error: VolleyError) {
                // An error that is not an MBusinessError keeps code -1 and the fixed fallback
                // message. A business error supplies its own rc and rm.
                var rc = -1
                var rm: String = "获取验证码失败"
                if (error is MBusinessError) {
                    rc = error.rc
                    rm = error.rm
                }
                listener?.onError(rc, rm)
            }
        })
    }
}
