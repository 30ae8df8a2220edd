/*
 * Receives calls from page JavaScript through an exposed interface. A JSON request names a module,
 * a method, params and an optional callback id. The request is parsed, checked and sent to a
 * JSPluginModule. Plugins are cached per bridge, either through addPluginModule or, on first use
 * of a name, created from the HybridConfig registry. release marks the bridge dead, releases every
 * cached plugin and drops its references, after which no plugin is handed out.
 */
package com.calterio.hybrid.core.interaction;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calterio.core.common.DomainUtil;
import com.calterio.hybrid.core.config.HybridConfig;
import com.calterio.hybrid.core.config.HybridConstant;
import com.calterio.hybrid.core.model.JSCallFuncModel;
import com.calterio.hybrid.core.model.JSCallbackModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HybridJSBridge {
    /**
     * Once set, adding is skipped and fetching returns null, so any later call finds no plugin.
     */
    private boolean isRelease;
    private HashMap<String, JSPluginModule> mSupportModule;
    private WebView mWebView;

    public HybridJSBridge(WebView webView) {
        this.mWebView = webView;
        this.mSupportModule = new HashMap<>();
        this.isRelease = false;
    }

    /**
     * Returns the plugin's result string. Malformed JSON, a missing module or method, an unknown
     * module, a page that is not on the app's own sites, or any exception yields null.
     */
    @JavascriptInterface
    public String JSCallNative(String json) {
        String result = null;
        try {
            JSCallFuncModel funcModel = new Gson().fromJson(json, JSCallFuncModel.class);
            // checkAvailable comes first, so a null or incomplete model short-circuits before the
            // WebView URL is read.
            if (checkAvailable(funcModel) && DomainUtil.isMFWRequest(mWebView.getUrl())) {
                String module = funcModel.getModule();
                String method = funcModel.getMethod();
                JsonObject params = funcModel.getParams();
                JSCallbackModel callback = null;
                // Each param whose value is the string "function" becomes a named callback: params
                // {"onSuccess":"function","id":3} with callback id "7" give a callback for "7"
                // holding only onSuccess.
                if (hasCallback(funcModel)) {
                    String callbackId = funcModel.getCallbackId();
                    callback = new JSCallbackModel(callbackId);
                    Iterator<Map.Entry<String, JsonElement>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, JsonElement> mElement = it.next();
                        String key = mElement.getKey();
                        JsonElement element = mElement.getValue();
                        // A number such as 3 reads as "3" and does not match; an object or array
                        // throws inside isJSFunction, which returns false.
                        if (element != null && !element.isJsonNull() && isJSFunction(element)) {
                            callback.addCallbackFunc(key);
                        }
                    }
                }
                JSPluginModule plugin = fetchPluginModule(module);
                if (plugin != null) {
                    result = plugin.onJSCall(method, params, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void addPluginModule(String moduleName, JSPluginModule plugin) {
        if (isRelease) {
            return;
        }
        if (plugin != null) {
            // The class is also registered globally, replacing any earlier class under that name,
            // so other bridges can create their own instance by reflection.
            HybridConfig.addPlugin(moduleName, plugin.getClass());
            mSupportModule.put(moduleName, plugin);
        }
    }

    public JSPluginModule fetchPluginModule(String moduleName) {
        if (isRelease) {
            return null;
        }
        JSPluginModule plugin = mSupportModule.get(moduleName);
        if (plugin == null) {
            // A cache miss builds a new instance bound to this bridge's WebView; a null result is
            // not cached, so an unknown name is tried again on each call.
            plugin = HybridConfig.createPluginModule(moduleName, mWebView);
            if (plugin != null) {
                mSupportModule.put(moduleName, plugin);
            }
        }
        return plugin;
    }

    public void release() {
        isRelease = true;
        try {
            // An exception from one plugin's release ends the loop early; the finally block still
            // clears the map and drops the WebView reference.
            for (JSPluginModule plugin : mSupportModule.values()) {
                if (plugin != null) {
                    plugin.release();
                }
            }
        } catch (Exception e) {

        } finally {
            mSupportModule.clear();
            mSupportModule = null;
            mWebView = null;
        }
    }

    private boolean checkAvailable(JSCallFuncModel funcModel) {
        return funcModel != null
                && !TextUtils.isEmpty(funcModel.getModule())
                && !TextUtils.isEmpty(funcModel.getMethod());
    }

    private boolean hasCallback(JSCallFuncModel funcModel) {
        if (funcModel != null) {
            String callbackId = funcModel.getCallbackId();
            return !TextUtils.isEmpty(callbackId);
        }
        return false;
    }

    private boolean isJSFunction(JsonElement element) {
        try {
            if (element != null
                    && !element.isJsonNull()) {
                // getAsString throws for JSON objects and arrays; the catch turns that into false.
                String type = element.getAsString();
                return HybridConstant.VALUE_FUNCTION.equals(type);
            }
        } catch (Exception e) {

        }
        return false;
    }
}
