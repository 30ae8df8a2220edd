/*
 * QQ open SDK stand-in (the SDK is not served; QQ login and share are a sign-in service that is not
 * rebuilt): NOT Tencent's code, only the members the app calls. It answers as the device does:
 * without the QQ app (package com.tencent.mobileqq, absent unless a test installs it) every call
 * ends in onError "QQ is not installed"; with it, the request goes to that app for a result, which
 * onActivityResultData turns into onComplete (the result's extras as JSON), onCancel or onError.
 * It keeps no session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10103;

    private static IUiListener pending;
    private final Context context;

    private Tencent(Context context) {
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    /**
     * This is always false, since no session is kept; Tencent's is true after a valid login.
     */
    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        send(activity, "login", params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params, REQUEST_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params, REQUEST_SHARE, listener);
    }

    private void send(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        pending = listener;
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
            return false;
        }
        IUiListener target = pending != null ? pending : listener;
        pending = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            target.onError(new UiError(resultCode, "QQ error", null));
        } else {
            JSONObject response = new JSONObject();
            Bundle extras = data == null ? null : data.getExtras();
            try {
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        response.put(key, String.valueOf(extras.get(key)));
                    }
                }
            } catch (JSONException e) {
                target.onError(new UiError(-4, e.getMessage(), null));
                return true;
            }
            target.onComplete(response);
        }
        return true;
    }
}
