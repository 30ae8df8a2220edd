/*
 * Shared string constants: names of WebView storage directories, the core module key that
 * HybridConfig registers, and the JSON keys and values used by bridge calls, where "function"
 * marks a parameter as a JS callback.
 */
package com.calterio.hybrid.core.config;

public interface HybridConstant {
    String APP_CACHE_DIR = "appcache"; // WebView应用缓存目录
    String DATABASE_DIR = "databases"; // WebView Database目录
    String GEO_LOCATION_DIR = "geolocation"; //WebView geolocation存储位置

    String PAGE_COMMON_BROWSER = "通用浏览器";

    String MODULE_CORE = "core";

    String KEY_CALLBACK_TYPE = "callback_type";
    String KEY_FUNCTIONS = "functions";
    String KEY_METHODS = "methods";

    String KEY_SYNC_RETURN = "sync_return";

    String VALUE_FUNCTION = "function";
    String TYPE_NONE = "none";
    String TYPE_CALLBACK = "callback";
    String TYPE_DELEGATE = "delegate";
    String TYPE_JSFUNCTION = "jsfunction";
}
