/*
 * Answers the JavaScript "device" module's getSystemInfo call with a JSON string of screen
 * metrics. onJSCall matches the method name and, for getSystemInfo only, builds a JsonObject from
 * screen width, height, density, the notch flag and status bar height. Any other method name
 * returns null.
 */
package com.calterio.merchant.web.plugin;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.annotation.JSCallMethod;
import com.calterio.hybrid.core.annotation.JSCallModule;
import com.calterio.hybrid.core.model.JSCallbackModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;
import com.calterio.ui.sdk.utils.StatusBarUtils;

@JSCallModule(name = "device")
public class JSModuleDevice extends JSPluginModule {

    private static final String GET_SYSTEM_INFO = "getSystemInfo";

    public JSModuleDevice(WebView webView) {
        super(webView);
    }

    @JSCallMethod(method = GET_SYSTEM_INFO)
    private String getSystemInfo() {
        // A new object is built on every call, so each reply carries the current values from
        // LoginCommon and StatusBarUtils.
        JsonObject result = new JsonObject();
        result.addProperty("screenWidth", LoginCommon.getScreenWidth());
        result.addProperty("screenHeight", LoginCommon.getScreenHeight());
        result.addProperty("screenScale", LoginCommon.getDensity());
        result.addProperty("has_notch", LoginCommon.HAS_NOTCH);
        result.addProperty("statusBarHeight", StatusBarUtils.getStatusBarHeight());
        return result.toString();
    }

    @Override
    public String onJSCall(String methodName, JsonObject params, JSCallbackModel callbackModel) {
        // The constant is on the left of equals, so a null methodName falls through to null
        // instead of throwing.
        if(GET_SYSTEM_INFO.equals(methodName)) {
            return getSystemInfo();
        }
        return null;
    }
}
