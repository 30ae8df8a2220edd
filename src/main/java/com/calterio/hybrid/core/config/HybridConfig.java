/*
 * Static, process-wide registry for the hybrid bridge. It holds a map from module name to plugin
 * class, a map from supported JS function names to JSON descriptors, and one default WebView
 * class. The core module is registered when the nested PluginModule class first loads. Other
 * modules are added with addPlugin or by scanning classes for JSCallModule in initPlugin.
 * createPluginModule builds instances by reflection and needs a public constructor that takes a
 * WebView. Both maps are unsynchronised HashMaps shared by every caller.
 */
package com.calterio.hybrid.core.config;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.calterio.hybrid.core.annotation.JSCallModule;
import com.calterio.hybrid.core.plugin.HBCorePlugin;
import com.calterio.hybrid.core.plugin.JSPluginModule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Set;

public class HybridConfig {
    public static final String SDK_ANDROID = "android";

    public static final String SDK_WEB_VIEW = "MFWWebView";
    public static final String SDK_NATIVE_FUNCTION = "MFWAPPSDKNativeFunction";

    private static class PluginModule {
        private static HashMap<String, Class> PLUGIN_MODULE;


        static {
            // Runs once, when the nested class is first used, so the core module is registered
            // before any lookup and stays until removePlugin or clearPlugin drops it.
            PLUGIN_MODULE = new HashMap<>();

            // set core
            add(HybridConstant.MODULE_CORE, HBCorePlugin.class);
        }

        static void add(String module, Class clazz) {
            // put replaces the class under an existing name, so the last registration wins.
            PLUGIN_MODULE.put(module, clazz);
        }

        static Set<String> getKeySet() {
            // The key set is a live view of the map: later registrations show up in it, and
            // removing a key from it unregisters the module.
            return PLUGIN_MODULE.keySet();
        }

        static Class remove(String name) {
            return PLUGIN_MODULE.remove(name);
        }

        static Class getClass(String name) {
            return PLUGIN_MODULE.get(name);
        }

        static void clear() {
            PLUGIN_MODULE.clear();
        }

        static JSPluginModule createPlugin(String name, WebView webView) {
            JSPluginModule result = null;
            try {
                // An unregistered name gives null here, so getConstructor throws
                // NullPointerException and the catch returns null.
                Class targetClass = HybridConfig.getPluginClass(name);
                // Only a public constructor taking exactly one WebView is found; otherwise
                // NoSuchMethodException is thrown and caught.
                Constructor constructor = targetClass.getConstructor(WebView.class);
                Object instance = constructor.newInstance(webView);
                // A class that is not a JSPluginModule fails this cast with ClassCastException,
                // which is also caught.
                result = (JSPluginModule) instance;
            } catch (Exception e) {
                // Every reflection failure ends here, and the method returns null after printing
                // the stack trace.
                e.printStackTrace();
            }
            return result;
        }
    }

    private static class JSFunctions {
        private static HashMap<String, JsonElement> SUPPORT_JS_FUNCTION = new HashMap<>();

        static void add(String function, JsonElement jsElement) {
            SUPPORT_JS_FUNCTION.put(function, jsElement);
        }

        static Set<String> getKeySet() {
            return SUPPORT_JS_FUNCTION.keySet();
        }

        static boolean containsKey(String key) {
            return SUPPORT_JS_FUNCTION.containsKey(key);
        }

        static void remove(String key) {
            SUPPORT_JS_FUNCTION.remove(key);
        }

        static void clear() {
            SUPPORT_JS_FUNCTION.clear();
        }
    }

    private static class WebViewImpl {
        /**
         * Null until initWebViewImpl is given a non-null class.
         */
        private static Class DEFAULT_IMPL;
    }

    public static void initPlugin(Class... claess) {
        // A null or empty argument list registers nothing.
        if (claess != null && claess.length > 0) {
            for (Class clazz : claess) {
                Annotation an = clazz.getAnnotation(JSCallModule.class);
                // getAnnotation returns null for a class without JSCallModule, so the instanceof
                // test skips that class without an error.
                if (an instanceof JSCallModule) {
                    String usedModuleName = ((JSCallModule) an).name();
                    HybridConfig.addPlugin(usedModuleName, clazz);
                }
            }
        }
    }

    // =================================================================================================================
    public static void addPlugin(String name, Class clazz) {
        PluginModule.add(name, clazz);
    }

    public static void removePlugin(String name) {
        PluginModule.remove(name);
    }

    public static void clearPlugin() {
        PluginModule.clear();
    }

    public static Set<String> getAllModules() {
        return PluginModule.getKeySet();
    }

    public static Class getPluginClass(String name) {
        return PluginModule.getClass(name);
    }

    public static JSPluginModule createPluginModule(String name, WebView webView) {
        return PluginModule.createPlugin(name, webView);
    }

    // =================================================================================================================
    public static void addJsFunc(String function, JsonElement jsElement) {
        JSFunctions.add(function, jsElement);
    }

    public static Set<String> getAllFunc() {
        return JSFunctions.getKeySet();
    }

    public static boolean hasJsFunc(String key) {
        // A null or empty key returns false without a map lookup.
        return !TextUtils.isEmpty(key) && JSFunctions.containsKey(key);
    }

    public static void removeJsFunc(String key) {
        JSFunctions.remove(key);
    }

    public static void clearJsFunc() {
        JSFunctions.clear();
    }

    // =================================================================================================================
    public static void initWebViewImpl(Class webViewImpl) {
        // A null argument is ignored and the earlier default is kept, so once set the default
        // cannot be cleared to null.
        if (webViewImpl != null) {
            WebViewImpl.DEFAULT_IMPL = webViewImpl;
        }
    }

    public static Class getWebViewImpl() {
        return WebViewImpl.DEFAULT_IMPL;
    }
}
