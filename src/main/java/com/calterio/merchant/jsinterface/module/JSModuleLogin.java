/*
 * Exposes the user's login state to web content under the "login" module.
 */
package com.calterio.merchant.jsinterface.module;

import com.google.gson.JsonObject;
import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.web.MfwWebView;

@JSModuleAnnotation(name = "login")
public class JSModuleLogin extends JSBaseModule {

    private MfwWebView loginListener;

    public JSModuleLogin(MfwWebView loginListener) {
        this.loginListener = loginListener;
    }

    @JSCallbackTypeAnnotation("none")
    public String hasLoggedIn() {
        JsonObject json = new JsonObject();
        // Gives {"hasLoggedIn":1} when LoginCommon.getLoginState() is true and {"hasLoggedIn":0}
        // otherwise, a number rather than a boolean, built with Gson and returned synchronously.
        json.addProperty("hasLoggedIn", LoginCommon.getLoginState() ? 1 : 0);
        return json.toString();
    }

}
