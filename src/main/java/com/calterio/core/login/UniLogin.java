package com.calterio.core.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.core.login.model.UniLoginModelItem;
import com.calterio.core.login.model.VerifyCodeModel;
import com.calterio.core.login.rest.CaptchaRequestModel;
import com.calterio.core.login.rest.LoginRequestModel;
import com.calterio.core.login.rest.LogoutRequestModel;
import com.calterio.core.login.rest.PhoneItemRequestModel;
import com.calterio.core.login.rest.VerifyCodeRequestModel;
import com.calterio.core.login.util.PreferenceHelper;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.merchant.data.login.CaptchaModelRes;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account API: password and SMS-code login, verify codes, captcha and logout, sent as the rest models through
 * Melon. The logged-in account lives in LoginCommon (and its token in Token) and in preferences, so that the next
 * start is still logged in; the listeners hear of each login and logout.
 */
public class UniLogin {
    private static final String PREFERENCE_NAME = "uni_login";
    private static final String KEY_LOGIN = "login";

    /**
     * Copy-on-write so that a listener may add or remove listeners while onLogin/onLogout iterate
     * over the list.
     */
    private static final List<OnLoginActionListener> listeners = new CopyOnWriteArrayList<>();
    private static PreferenceHelper preference;

    /**
     * Restores the account of the last login.
     */
    public static void init(Context context) {
        // The application context, so the helper never holds on to an Activity.
        preference = new PreferenceHelper(context.getApplicationContext(), PREFERENCE_NAME);
        String login = preference.readString(KEY_LOGIN);
        if (!TextUtils.isEmpty(login)) {
            // The saved value is the Gson JSON of UniLoginModelItem written by LoginCallBack, so
            // changing that model's fields changes what an earlier save restores.
            LoginCommon.setAccount(new Gson().fromJson(login, UniLoginModelItem.class).toAccountModelItem());
        }
    }

    /** A listener added while a login is kept (a start with a saved login) hears of it at once. */
    public static void addOnLoginActionListener(OnLoginActionListener listener) {
        // Duplicates are ignored, so a listener is told only once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (LoginCommon.getLoginState()) {
                listener.onLogin();
            }
        }
    }

    public static void removeOnLoginActionListener(OnLoginActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs in with a mobile number or e-mail and the password.
     */
    public static void restLogin(String account, String password, MHttpCallBack<UniLoginModelItem> callBack) {
        Melon.add(new UniGsonRequest(UniLoginModelItem.class, new LoginRequestModel(account, password),
                new LoginCallBack(callBack)));
    }

    /**
     * Logs in (or registers) with a mobile number, area code in front, and the SMS code sent to it.
     */
    public static void restLoginByPhone(String phone, String code, MHttpCallBack<UniLoginModelItem> callBack) {
        Melon.add(new UniGsonRequest(UniLoginModelItem.class, new PhoneItemRequestModel("default", phone, code),
                new LoginCallBack(callBack)));
    }

    /**
     * Sends an SMS code to the phone; the captcha is the one the user read off restCaptcha's image, or empty.
     * The tag lets the caller cancel the request through Melon.cancelAll.
     */
    public static void restGetVerifyCode(String phone, String captcha, UniHttpCallBack<VerifyCodeModel> callBack,
                                         Object tag) {
        UniGsonRequest request = new UniGsonRequest(VerifyCodeModel.class,
                new VerifyCodeRequestModel(phone, captcha, VerifyCodeRequestModel.PUT_STYLE_SEND), (MHttpCallBack) callBack);
        request.setTag(tag);
        Melon.add(request);
    }

    public static void restCaptcha(UniHttpCallBack<CaptchaModelRes> callBack) {
        Melon.add(new UniGsonRequest(CaptchaModelRes.class, new CaptchaRequestModel(), (MHttpCallBack) callBack));
    }

    /**
     * Ends the session at the server and here.
     */
    public static void logout() {
        // Nothing to do when already logged out, so listeners never hear onLogout twice in a row.
        if (!LoginCommon.getLoginState()) {
            return;
        }
        // No callback: the server's answer is not read, and the local logout below happens
        // whatever it returns.
        UniGsonRequest request = new UniGsonRequest(Object.class, new LogoutRequestModel(), null);
        // the signed params carry the token: made now, before it is dropped
        request.getUrl();
        Melon.add(request);
        // Local state is cleared right after queuing, without waiting for the server.
        LoginCommon.setAccount(null);
        if (preference != null) {
            preference.remove(KEY_LOGIN);
        }
        for (OnLoginActionListener listener : listeners) {
            listener.onLogout();
        }
    }

    private static class LoginCallBack implements MHttpCallBack<BaseModel> {
        private final MHttpCallBack<UniLoginModelItem> callBack;

        LoginCallBack(MHttpCallBack<UniLoginModelItem> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResponse(BaseModel response, boolean isFromCache) {
            // The cast holds because both login requests are built with UniLoginModelItem.class.
            UniLoginModelItem item = (UniLoginModelItem) response.getData();
            // The account and token are set before the listeners and the caller run, so requests
            // they make use the new token.
            LoginCommon.setAccount(item.toAccountModelItem());
            if (preference != null) {
                preference.write(KEY_LOGIN, new Gson().toJson(item));
            }
            for (OnLoginActionListener listener : listeners) {
                listener.onLogin();
            }
            // The caller hears last, after the session is stored and the listeners are told.
            callBack.onResponse(item, isFromCache);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed login leaves the current account and the saved login unchanged.
            callBack.onErrorResponse(error);
        }
    }
}
