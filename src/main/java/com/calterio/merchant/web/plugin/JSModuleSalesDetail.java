/*
 * Serves the "sales" JavaScript module. onJSCall routes by method name, and only getViewsInf is
 * dispatched: it returns a JSON string with the status bar height and DPIUtil's default height in
 * pixels. Every other name returns null, including setWebViewFullScreen, which has a constant here
 * but no case in the switch.
 */
package com.calterio.merchant.web.plugin;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.hybrid.core.annotation.JSCallMethod;
import com.calterio.hybrid.core.annotation.JSCallModule;
import com.calterio.hybrid.core.model.JSCallbackModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;
import com.calterio.js.model.data.sales.JSSalesPickDateModel;
import com.calterio.js.model.data.sales.JSSalesSelectCityModel;
import com.calterio.ui.sdk.utils.StatusBarUtils;

@JSCallModule(name = "sales")
public class JSModuleSalesDetail extends JSPluginModule {

    private static final String GETVIEWSINF = "getViewsInf";

    private static final String SETWEBVIEWFULLSCREEN = "setWebViewFullScreen";

    private static final String BUSINESS_ID = "businessId";
    public static final String FROM_AIR = "from_air";

    private JSCallbackModel jsSalesPickCallBack;
    private JSSalesPickDateModel jsSalesPickDateModel;

    private JSSalesSelectCityModel jsSalesSelectCityModel;
    private JSCallbackModel jsSalesSelectCityCallBack;

    public JSModuleSalesDetail(WebView webView) {
        super(webView);
    }

    @JSCallMethod(method = GETVIEWSINF)
    public String getViewsInf() {
        JsonObject r = new JsonObject();
        int statusbarHeight = StatusBarUtils.getStatusBarHeight();
        r.addProperty("statusbarHeight",statusbarHeight);
        // topbarHeight is DPIUtil.defaultHeightPx read as-is at each call, with no conversion
        // here.
        r.addProperty("topbarHeight", DPIUtil.defaultHeightPx);
        return r.toString();
    }

    @Override
    public void release() {

    }

    @Override
    public String onJSCall(String method, JsonObject requestParam, JSCallbackModel callbackModel) {
        // A switch on a String calls method.hashCode(), so a null method throws
        // NullPointerException rather than reaching default.
        switch (method) {
            case GETVIEWSINF:
                return getViewsInf();
            default:
                return null;
        }
    }

}
