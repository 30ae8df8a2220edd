package com.calterio.hybrid.core.interaction;

import android.webkit.JavascriptInterface;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The "MFWWebView" JS interface: values the app sets for the page (MfwHybridWebView.setAndroidQuery), read by the
 * page through get(key); an unknown key reads as null.
 */
public class MfwQueryJSBridge {
    /**
     * Concurrent because the page calls get on the WebView's JS thread, not the thread that sets
     * the values.
     */
    private final ConcurrentHashMap<String, String> mQuery = new ConcurrentHashMap<>();

    public void set(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so a null key is dropped and a null
        // value removes the entry.
        if (key == null) {
            return;
        }
        if (value == null) {
            mQuery.remove(key);
        } else {
            mQuery.put(key, value);
        }
    }

    @JavascriptInterface
    public String get(String key) {
        return key == null ? null : mQuery.get(key);
    }
}
