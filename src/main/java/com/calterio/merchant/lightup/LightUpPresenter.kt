/*
 * Connects the activity's two requests to LightUpRepository and passes each callback on to the
 * matching ILightUpView method. The success flag from onResponse is not read, so every response
 * goes to the success handler. A null view makes every result get dropped.
 */
package com.calterio.merchant.lightup

import com.android.volley.VolleyError
import com.calterio.melon.http.MHttpCallBack
import com.calterio.merchant.lightup.response.LightUpResModel
import com.calterio.merchant.lightup.response.LightUpStatusResModel

class LightUpPresenter(private val mLightUpView: ILightUpView?) {

    fun getLightUpStatus() {
        LightUpRepository.getLightUpStatus(object : MHttpCallBack<LightUpStatusResModel> {
            override fun onResponse(response: LightUpStatusResModel, success: Boolean) {
                mLightUpView?.onStatusChangeSuccess(response)
            }

            override fun onErrorResponse(error: VolleyError) {
                mLightUpView?.onStatusChangeError(error)
            }
        })
    }

    fun lightUp() {
        LightUpRepository.lightUp(object:MHttpCallBack<LightUpResModel> {
            override fun onResponse(response: LightUpResModel, success: Boolean) {
                mLightUpView?.onLightUpSuccess(response)
            }

            override fun onErrorResponse(error: VolleyError) {
                mLightUpView?.onLightUpError(error)
            }
        })
    }

}
