/*
 * Callbacks for a view that gets the results of a light-up request and a status change request,
 * each as a success or a VolleyError.
 */
package com.calterio.merchant.lightup

import com.android.volley.VolleyError
import com.calterio.merchant.lightup.response.LightUpResModel
import com.calterio.merchant.lightup.response.LightUpStatusResModel

interface ILightUpView {
    fun onLightUpError(error: VolleyError)
    fun onLightUpSuccess(response: LightUpResModel)
    fun onStatusChangeError(error: VolleyError)
    fun onStatusChangeSuccess(response: LightUpStatusResModel)
}
