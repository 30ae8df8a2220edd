/*
 * Implements Authorizer by passing parameter encoding and event signing to the AuthorizeHelper
 * instance for the app's package name, while ghostSigh returns an empty string.
 */
package com.calterio.core

import android.content.Context
import com.calterio.core.login.LoginCommon
import com.calterio.tnative.AuthorizeHelper

class AuthorizerImp : Authorizer {
    override fun ghostSigh(context: Context?, url: String?): String? {
        return ""
    }

    override fun cryptoParams(
        context: Context,
        paramString: String,
        encodeTokenSecret: String,
        isLogin: Boolean?
    ): String {
        // isLogin is unwrapped with !!, so a null value throws NullPointerException before
        // encoding.
        return AuthorizeHelper.getInstance(LoginCommon.getAppPackageName())
            .encode(context, paramString, encodeTokenSecret, isLogin!!)
    }

    override fun signEventData(context: Context?, params: String?, timestamp: String?): String {
        return AuthorizeHelper.getInstance(LoginCommon.getAppPackageName()).signEvent(context, params, timestamp)
    }
}
