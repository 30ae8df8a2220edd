/*
 * Bridge object whose @JavascriptInterface methods are called from page scripts. WebView runs
 * those calls on a background thread, so UI work is posted to the activity's UI thread. The
 * back-navigation flow comes from scripts built by JSFactory.createLeavePageHookerJS. They end in
 * backHookerCallback or onBackCheck, which resolve either to webView.onBackCheck with a leave
 * decision or to a confirmation dialog.
 */
package com.calterio.merchant.jsinterface;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.merchant.web.MfwWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
    Activity mContext;
    MfwWebView webView;

    public JsInterface(Activity context, MfwWebView webView) {
        this.mContext = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void finishWindow() {
        if (LoginCommon.DEBUG) {
            Logger.log("JsInterface", "finishWindow " + " = ");
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish() runs on the UI thread because the bridge call arrives on a background
                // thread.
                mContext.finish();
            }
        });
    }

    @JavascriptInterface
    public void requestEvent(final boolean isRequestDisallow) {
        if (LoginCommon.DEBUG) {
            Logger.log("JsInterface", "requestEvent " + " = " + isRequestDisallow);
        }
        // Passes the page's flag straight to the WebView so its parents stop or resume
        // intercepting touch events.
        webView.requestDisallowInterceptTouchEvent(isRequestDisallow);
    }

    @JavascriptInterface
    public void sendJSLog(final String log) {
        webView.onJSLogDataResult(log);
        if (LoginCommon.DEBUG) {
            Logger.log("JsInterface", "sendJSLog " + " = " + log);
        }
    }

    @JavascriptInterface
    public void backHookerCallback(String jsonInfo) {
        // Leaving is the default. A missing should key reads as 1, and only a parsed value other
        // than 1 blocks leaving. For example, {"should":0} gives false, while invalid JSON or
        // empty input gives true.
        boolean canLeave = true;
        if (!TextUtils.isEmpty(jsonInfo)) {
            try {
                JSONObject json = new JSONObject(jsonInfo);
                canLeave = json.optInt("should", 1) == 1;
            } catch (JSONException e) {

            }
        }
        final boolean canLeaveFinal = canLeave;
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                webView.onBackCheck(canLeaveFinal);
            }
        });
    }

    /**
     * 只用于返回键控制层
     */
    @JavascriptInterface
    public void onBackCheck(final String jsonInfo) {
        if (LoginCommon.DEBUG) {
            Logger.log("JsInterface", "onBackCheck " + " = " + jsonInfo);
        }

        // Any path other than a complete alert, confirm and cancel set resolves to
        // onBackCheck(true), so the page cannot block leaving by sending partial or broken data.
        if (!TextUtils.isEmpty(jsonInfo)) {
            try {
                JSONObject json = new JSONObject(jsonInfo);
                final String alert = json.optString("alert");
                final String confirm = json.optString("confirm");
                final String cancel = json.optString("cancel");
                // 仅当三个元素都不为空时，弹出提示框
                if (TextUtils.isEmpty(alert) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(cancel)) {
                    runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.onBackCheck(true);
                        }
                    });
                } else {
                    runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog receives the three texts, and the leave decision is left
                            // to it.
                            webView.showCheckDialog(alert, confirm, cancel);
                        }
                    });
                }
            } catch (Exception e) {
                // 上面语句出现异常（不识别的参数等）则将此次调用认定为无效操作
                // 子线程操作,需要在主线程更新UI
                runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.onBackCheck(true);
                    }
                });
            }
        } else {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.onBackCheck(true);
                }
            });
        }
    }

    /**
     * When mContext is null, the runnable is dropped, so no back decision or dialog is delivered.
     */
    private void runInUiThread(Runnable runnable) {
        if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }
}
