/*
 * Implements the core Authorizer by passing event signing and parameter encoding to
 * AuthorizeHelper, which is looked up on each call with the app package name.
 */
package com.calterio.merchant

import android.content.Context
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.security.Authorizer
import com.calterio.tnative.AuthorizeHelper

class AuthorizerImp : Authorizer {
    override fun ghostSigh(context: Context?, data: String?): String {
        return ""
    }


    override fun signEventData(context: Context?, eventData: String?, clientTimestamp: String?): String {
        return AuthorizeHelper.getInstance(LoginCommon.getAppPackageName()).signEvent(context, eventData, clientTimestamp)
    }

    override fun cryptoParams(context: Context, paramString: String, encodeTokenSecret: String, isLogin: Boolean?): String {

        // isLogin is nullable in the interface but must be non-null here, because the !! throws
        // NullPointerException on null.
        return AuthorizeHelper.getInstance(LoginCommon.getAppPackageName()).encode(context, paramString,
                encodeTokenSecret, isLogin!!)
    }

}
