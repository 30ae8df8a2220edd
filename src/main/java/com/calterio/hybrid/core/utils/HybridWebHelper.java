/*
 * Builds JavaScript strings that call into the page's MFWAPP bridge (callbacks, events, registered
 * APIs, plain functions, leave-page checks) and runs them on a WebView, besides one-pass WebView
 * setup and small string helpers. Each generate method returns script text, prefixed with
 * javascript: when it is meant for loadUrl rather than evaluateJavascript. The matching handle
 * method checks its input, builds the script on the calling thread and posts the run to the view.
 * Arguments go inside single quotes, and only the data payloads are escaped.
 */
package com.calterio.hybrid.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.config.HybridConfig;

public class HybridWebHelper {
    /**
     * Replaces each backslash-u escape followed by four hex digits with that character, so a,
     * backslash-u0041, b gives aAb; text between escapes is copied unchanged.
     */
    public static String convert(String utfString) {
        StringBuilder sb = new StringBuilder();
        int i = -1;
        int pos = 0;
        while ((i = utfString.indexOf("\\u", pos)) != -1) {
            sb.append(utfString.substring(pos, i));
            // The test holds only when all four digits exist; with fewer, as in a string ending in
            // backslash-u00, the rest is copied as is.
            if (i + 5 < utfString.length()) {
                try {
                    sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
                    pos = i + 6;
                } catch (NumberFormatException e) {
                    // not a hex escape: keep the backslash-u as plain text
                    sb.append("\\u");
                    // Skips just the two escape characters so scanning resumes right after them.
                    pos = i + 2;
                }
            } else {
                // incomplete escape at the end: keep it as plain text
                pos = i;
                break;
            }
        }
        sb.append(utfString.substring(pos));

        return sb.toString();
    }

    /**
     * Only data is escaped, backslashes first and then single quotes, so the backslash added
     * before a quote is not doubled again: it's becomes it\'s. Empty or null data becomes '{}'.
     * callbackId and code go in unescaped, so the script is only well formed when they hold no
     * single quote.
     */
    public static String generateCallbackJS(boolean isLoadUrl, String callbackId, String code, String data) {
        StringBuilder sb = new StringBuilder();
        if (isLoadUrl) {
            // loadUrl needs the javascript: scheme, while evaluateJavascript takes the bare
            // script.
            sb.append("javascript:");
        }
        sb.append("MFWAPP.Calabash.core.handleCallback(");
        sb.append("\'");
        sb.append(callbackId);
        sb.append("\',");
        sb.append("\'");
        sb.append(code);
        sb.append("\',");
        sb.append("\'");
        if (TextUtils.isEmpty(data)) {
            sb.append("{}");
        } else {
            sb.append(data.replace("\\", "\\\\").replace("'", "\\'"));
        }
        sb.append("\'");
        sb.append(")");
        sb.append(";");
        return sb.toString();
    }

    /**
     * Same quoting and escaping as generateCallbackJS, calling the page's event center with the
     * event name and data.
     */
    public static String generateFireEventJS(boolean isLoadUrl, String eventName, String data) {
        StringBuilder sb = new StringBuilder();
        if (isLoadUrl) {
            sb.append("javascript:");
        }
        sb.append("MFWAPP.EventCenter.fireEvent(");
        sb.append("\'");
        sb.append(eventName);
        sb.append("\',");
        sb.append("\'");
        if (TextUtils.isEmpty(data)) {
            sb.append("{}");
        } else {
            sb.append(data.replace("\\", "\\\\").replace("'", "\\'"));
        }
        sb.append("\'");
        sb.append(")");
        sb.append(";");
        return sb.toString();
    }

    /**
     * param is inserted raw as the argument list, so it must already be valid JavaScript; the try
     * block silently ignores a missing function or a thrown error.
     */
    public static String generateFunctionJS(boolean isLoadUrl, String funcName, String param) {
        StringBuilder sb = new StringBuilder();
        if (isLoadUrl) {
            sb.append("javascript:");
        }
        sb.append("try{");
        sb.append(funcName);
        sb.append("(");
        if (!TextUtils.isEmpty(param)) {
            sb.append(param);
        }
        sb.append(")");
        sb.append(";");
        sb.append("} catch(error){} ");
        return sb.toString();
    }

    /**
     * Always prefixed for loadUrl. json starts as an empty string, so when the call throws, the
     * empty string is reported; otherwise the call's result goes to
     * window.android.backHookerCallback in the callback form or to onBackCheck. id and result are
     * inserted unescaped.
     */
    public static String generateLeavePageHookerJS(boolean isCallback, String id, String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:var json = '';");
        sb.append("try{");
        sb.append("    json = ");
        if (isCallback) {
            sb.append("MFWAPP.Calabash.core.handleCallback(");
            sb.append("\'");
            sb.append(id);
            sb.append("\',");
            sb.append("\'");
            sb.append(result);
            sb.append("\',");
            sb.append("\'");
            sb.append("{}");
            sb.append("\'");
            sb.append(")");
            sb.append(";");
        } else {
            sb.append("mfw_common_browser_func_can_leave_page();");
        }

        sb.append("} catch(error){console.log(error)} ");
        if (isCallback) {
            sb.append("window.android.backHookerCallback(json)");
        } else {
            sb.append("window.android.onBackCheck(json)");
        }
        return sb.toString();
    }

    /**
     * Sets query, inserted as the object's JSON text, and type on the global MFWWebView, creating
     * it as an empty object first when it is undefined; uri goes inside single quotes unescaped.
     */
    public static String generateNativeQueryJS(JsonObject query, String uri) {
        StringBuilder sb = new StringBuilder();
        sb.append("if(typeof MFWWebView != 'undefined'){")
                .append("MFWWebView.query =").append(query.toString()).append(";")
                .append("MFWWebView.type ='").append(uri).append("';")
                .append("}else{")
                .append("MFWWebView = {};")
                .append("MFWWebView.query=").append(query.toString()).append(";")
                .append("MFWWebView.type='").append(uri).append("';")
                .append("}");
        return sb.toString();
    }

    /**
     * Returns null when Gson cannot map the JSON to clazz; the exception is only printed.
     */
    public static <T> T generateParamData(JsonObject query, Class<T> clazz) {
        T enter = null;
        Gson gson = new Gson();
        try {
            enter = gson.fromJson(query, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enter;
    }

    /**
     * Like generateFunctionJS, but the name is looked up under MFWAPP.Calabash.core.jsApis.
     */
    public static String generateRegisterFuncJS(boolean isLoadUrl, String funcName, String param) {
        StringBuilder sb = new StringBuilder();
        if (isLoadUrl) {
            sb.append("javascript:");
        }
        sb.append("try{");
        sb.append("MFWAPP.Calabash.core.jsApis.");
        sb.append(funcName);
        sb.append("(");
        if (!TextUtils.isEmpty(param)) {
            sb.append(param);
        }
        sb.append(")");
        sb.append(";");
        sb.append("} catch(error){} ");
        return sb.toString();
    }

    /**
     * Returns false without running anything for a null view or empty code; true only means the
     * script was queued, not that it ran. Posting runs it on the view's UI thread whatever thread
     * the caller is on.
     */
    public static boolean handleCallbackJS(final WebView webView, final boolean isLoadUrl, final String callbackId, final String code, final String data) {
        if (webView == null || TextUtils.isEmpty(code)) {
            return false;
        }
        final String callbackJS = HybridWebHelper.generateCallbackJS(isLoadUrl, callbackId, code, data);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadUrl) {
                    webView.loadUrl(callbackJS);
                } else {
                    webView.evaluateJavascript(callbackJS, null);
                }
            }
        });

        return true;
    }

    /**
     * Same flow as handleCallbackJS, refused when eventName is empty.
     */
    public static boolean handleFireEventJS(final WebView webView, final boolean isLoadUrl, final String eventName, final String data) {
        if (webView == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        final String functionJS = HybridWebHelper.generateFireEventJS(isLoadUrl, eventName, data);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadUrl) {
                    webView.loadUrl(functionJS);
                } else {
                    webView.evaluateJavascript(functionJS, null);
                }
            }
        });

        return true;
    }

    public static boolean handleFunctionJS(final WebView webView, final boolean isLoadUrl, final String funcName, final String param) {
        if (webView == null || TextUtils.isEmpty(funcName)) {
            return false;
        }
        final String functionJS = HybridWebHelper.generateFunctionJS(isLoadUrl, funcName, param);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadUrl) {
                    webView.loadUrl(functionJS);
                } else {
                    webView.evaluateJavascript(functionJS, null);
                }
            }
        });

        return true;
    }

    /**
     * Refuses any name that HybridConfig.hasJsFunc does not accept.
     */
    public static boolean handleRegisterFuncJS(final WebView webView, final boolean isLoadUrl, final String funcName, final String param) {
        if (webView == null || !HybridConfig.hasJsFunc(funcName)) {
            return false;
        }
        final String functionJS = HybridWebHelper.generateRegisterFuncJS(isLoadUrl, funcName, param);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadUrl) {
                    webView.loadUrl(functionJS);
                } else {
                    webView.evaluateJavascript(functionJS, null);
                }
            }
        });

        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        Context context = webView.getContext();

        WebSettings webSettings = webView.getSettings();

        webSettings.setUserAgentString(UniUA.getWebUA(webSettings.getUserAgentString()));
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Remote debugging of page content is only enabled in debug builds.
        if (LoginCommon.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        // (the app cache went with API 33)
        webSettings.setDatabasePath(context.getApplicationContext().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(context.getApplicationContext().getDir("geolocation", 0)
                .getPath());

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // A failure to enable JavaScript is printed, and setup goes on.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // CookieSyncManager.getInstance fails unless createInstance ran first.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Null or blank input is false; otherwise the whole string, not just a part, must match
     * Android's web URL pattern.
     */
    public static boolean isUrl(String url) {
        if (url == null || url.trim().length() <= 0) {
            return false;
        } else {
            return Patterns.WEB_URL.matcher(url).matches();
        }
    }
}
