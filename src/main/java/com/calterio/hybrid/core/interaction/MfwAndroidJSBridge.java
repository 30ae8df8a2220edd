/*
 * Methods that page JavaScript calls to handle back navigation, close the activity, control touch
 * interception and forward logs. These calls arrive on a WebView background thread, so
 * backHookerCallback, finishWindow and onBackCheck post their work with runOnUiThread. The web
 * view's onBackCheck gets true to let back go ahead, unless the page supplies all three texts for
 * a confirmation dialog, which is passed to the optional IAndroidJSListener.
 */
package com.calterio.hybrid.core.interaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

import com.calterio.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MfwAndroidJSBridge {
    private Activity mActivity;
    private MfwHybridWebView mWebView;


    private IAndroidJSListener mListener;

    public MfwAndroidJSBridge(Activity activity, MfwHybridWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    public void setListener(IAndroidJSListener listener) {
        this.mListener = listener;
    }

    private void runInUiThread(Runnable runnable) {
        if (mActivity != null) {
            // With a null activity the runnable is dropped without running.
            mActivity.runOnUiThread(runnable);
        }
    }

    @JavascriptInterface
    public void backHookerCallback(String json) {
        // Defaults to letting back proceed: an empty or malformed string keeps true, {"should":0}
        // gives false, and a missing key reads as 1, giving true.
        boolean should = true;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                should = jsonObject.optInt("should", 1) == 1;
            } catch (JSONException e) {

            }
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean cl = should;
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.onBackCheck(cl);
            }
        });
    }

    @JavascriptInterface
    public void finishWindow() {
        if (LoginCommon.isDebug()) {
            Logger.log("JsInterface", "finishWindow  = ");
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish runs on the UI thread as the activity requires.
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void onBackCheck(final String json) {
        if (LoginCommon.isDebug()) {
            Logger.log("JsInterface", "onBackCheck  = " + json);
        }

        if (TextUtils.isEmpty(json)) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.onBackCheck(true);
                }
            });
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                final String alert = jsonObject.optString("alert");
                final String confirm = jsonObject.optString("confirm");
                final String cancel = jsonObject.optString("cancel");
                // All three texts are required: {"alert":"Leave?","confirm":"Yes"} has no cancel,
                // so back proceeds with no dialog.
                if (TextUtils.isEmpty(alert) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(cancel)) {
                    runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.onBackCheck(true);
                        }
                    });
                } else {
                    runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener nothing happens, and the web view's onBackCheck is
                            // not called on this path.
                            if (mListener != null) {
                                mListener.showCheckDialog(alert, confirm, cancel);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any parse failure lets back proceed, the same as an empty request.
                runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.onBackCheck(true);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void requestEvent(boolean val) {
        if (LoginCommon.isDebug()) {
            Logger.log("JsInterface", "requestEvent  = " + val);
        }
        // Runs directly on the calling thread without being posted; true asks parent views to stop
        // intercepting touches.
        mWebView.requestDisallowInterceptTouchEvent(val);
    }

    @JavascriptInterface
    public void sendJSLog(String json) {
        if (LoginCommon.isDebug()) {
            Logger.log("JsInterface", "sendJSLog  = " + json);
        }
        if (mListener != null) {
            // The raw JSON string is passed on without being parsed.
            mListener.sendJSLog(json);
        }
    }

    public interface IAndroidJSListener {
        void showCheckDialog(String alert, String confirm, String cancel);

        void sendJSLog(String json);
    }
}
