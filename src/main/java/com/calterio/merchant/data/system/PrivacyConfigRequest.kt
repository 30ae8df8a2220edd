/*
 * Fetches the privacy config from the merchant app domain and passes the parsed result to a
 * callback. getPrivacyConfig builds a UniGsonRequest that takes its URL from an instance of this
 * class and parses the body as PrivacyConfigResponse. It then queues the request with Melon. A
 * failed request and an unusable body both reach the callback as null.
 */
package com.calterio.merchant.data.system

import com.android.volley.VolleyError
import com.calterio.base.sdk.utils.CommonDomainUtil
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.core.login.UniGsonRequest
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel

class PrivacyConfigRequest : BaseUniRequestModel()
{

    companion object {

        const val PRIVACY_CONFIG_PATH = "system/get_privacy_config/v1"

        @JvmStatic
        fun getPrivacyConfig(callback: ConfigCallback?) {

            // The callback may be null; the request is still sent, but every result is then
            // dropped by the safe calls.
            val request = UniGsonRequest(PrivacyConfigResponse::class.java,
                    PrivacyConfigRequest(), object : MHttpCallBack<BaseModel<*>?> {

                override fun onErrorResponse(error: VolleyError) {
                    callback?.onPrivacyConfig(null)
                }

                override fun onResponse(baseModel: BaseModel<*>?, fromHttpCache: Boolean) {
                    // A response without data, or with data of another type, is reported as a
                    // null response, like an error.
                    if (baseModel?.data != null && baseModel.data is PrivacyConfigResponse) {
                        callback?.onPrivacyConfig(baseModel.data as PrivacyConfigResponse)
                    } else {
                        callback?.onPrivacyConfig(null)
                    }
                }
            })
            Melon.add(request)
        }

    }

    interface ConfigCallback {
        fun onPrivacyConfig(response: PrivacyConfigResponse?)
    }

    override fun getUrl(): String {
        // The path has no leading slash and is appended as is, so any separator must come from the
        // domain value.
        return CommonDomainUtil.instance.DOMAIN_MERCHANT_APP + PRIVACY_CONFIG_PATH
    }
}
