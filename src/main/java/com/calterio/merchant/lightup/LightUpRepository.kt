/*
 * Builds a new, empty request model for each call and hands a GenericGsonRequest, made with the
 * expected response class and the caller's callback, to Melon.add. The repository keeps no state
 * between calls.
 */
package com.calterio.merchant.lightup

import com.calterio.core.login.GenericGsonRequest
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.merchant.lightup.request.LightUpReqModel
import com.calterio.merchant.lightup.request.LightUpStatusReqModel
import com.calterio.merchant.lightup.response.LightUpResModel
import com.calterio.merchant.lightup.response.LightUpStatusResModel

object LightUpRepository {

    fun getLightUpStatus(callBack: MHttpCallBack<LightUpStatusResModel>) {
        val model = LightUpStatusReqModel()
        Melon.add(GenericGsonRequest<LightUpStatusResModel>(LightUpStatusResModel::class.java, model, callBack))
    }

    fun lightUp(callBack: MHttpCallBack<LightUpResModel>) {
        val model = LightUpReqModel()
        Melon.add(GenericGsonRequest<LightUpResModel>(LightUpResModel::class.java, model, callBack))
    }
}
