/*
 * Web-facing JS module registered under the name device. Each method builds a Gson JsonObject and
 * returns its JSON text directly to the caller. getSystemInfo reports the OS version, hardware
 * model, screen size, density and notch flag taken from LoginCommon.
 */
package com.calterio.merchant.jsinterface;

import com.google.gson.JsonObject;
import com.calterio.core.eventsdk.NetWorkUtil;
import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.web.MfwWebView;

@JSModuleAnnotation(name = "device")
public class JSModuleDevice extends JSBaseModule {
    private MfwWebView listener;

    public JSModuleDevice(MfwWebView listener){
        this.listener = listener;
    }

    @JSCallbackTypeAnnotation("none")
    public String getSystemInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("systemVersion", LoginCommon.getSystemVersion());
        jsonObject.addProperty("hardware", LoginCommon.getHardwareModel());
        jsonObject.addProperty("screenWidth", LoginCommon.getScreenWidth());
        jsonObject.addProperty("screenHeight", LoginCommon.getScreenHeight());
        // screenScale carries the screen density value.
        jsonObject.addProperty("screenScale", LoginCommon.getDensity());
        jsonObject.addProperty("has_notch", LoginCommon.HAS_NOTCH);
        return jsonObject.toString();
    }

    @JSCallbackTypeAnnotation("none")
    public String getNetworkStatus() {
        JsonObject jsonObject = new JsonObject();
        String result;

        // Codes 1, 2, 3 and 4 map to wifi, 2g, 3g and 4g, and 0 maps to none. Any other code, for
        // example 5, yields {"net":"other"}.
        switch (NetWorkUtil.getNetWorkType()) {
            case 1:
                result = "wifi";
                break;
            case 4:
                result = "4g";
                break;
            case 3:
                result = "3g";
                break;
            case 2:
                result = "2g";
                break;
            case 0:
                result = "none";
                break;
            default:
                result = "other";
                break;
        }


        jsonObject.addProperty("net", result);
        return jsonObject.toString();
    }


}
