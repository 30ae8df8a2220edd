/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. See WbSdk.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final int REQUEST_AUTHORIZE = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener authListener) {
        // Without the Weibo app installed, this stub reports failure at once, while the SDK's
        // authorize falls back to signing in through a web page.
        if (!WbSdk.isWbInstall(activity)) {
            authListener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
            return;
        }
        listener = authListener;
        Intent intent = new Intent("com.sina.weibo.action.AUTHORIZE").setPackage(WbSdk.WEIBO_PACKAGE);
        if (WbSdk.getAuthInfo() != null) {
            intent.putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
            intent.putExtra("redirectUri", WbSdk.getAuthInfo().getRedirectUrl());
            intent.putExtra("scope", WbSdk.getAuthInfo().getScope());
        }
        activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onSuccess(new Oauth2AccessToken(data.getExtras()));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else {
            listener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "Weibo authorize failed"));
        }
    }
}
