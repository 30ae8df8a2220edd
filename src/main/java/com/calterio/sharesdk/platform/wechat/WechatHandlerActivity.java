/*
 * Receives WeChat callback intents and turns an OAuth result into a user profile map for the share
 * listener. Each launching or new intent goes to wxApi, which dispatches back to this class as an
 * IWXAPIEventHandler. userInfoCallback then handles responses in two stages: a WechatOAuth
 * response triggers a userinfo request whose result comes back to the same callback, and a
 * WechatUserInfo response completes the flow. userInfoParams carries the fields across both
 * stages, and after the final outcome the listener is cleared and the activity finishes.
 */
package com.calterio.sharesdk.platform.wechat;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MGsonRequest;
import com.calterio.sharesdk.ShareErrorException;
import com.calterio.sharesdk.platform.BaseHandlerActivity;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.sharesdk.platform.ShareCallbacks;
import com.calterio.sharesdk.request.WechatUserInfoRequest;
import com.calterio.sharesdk.request.bean.WechatOAuth;
import com.calterio.sharesdk.request.bean.WechatUserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public abstract class WechatHandlerActivity extends BaseHandlerActivity implements IWXAPIEventHandler {

    /**
     * Read in onCreate right after super.onCreate, so it must be non-null by then.
     */
    protected IWXAPI wxApi;
    private HashMap<String, Object> userInfoParams = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means wxApi did not handle this intent, so the activity closes instead of
        // staying open with nothing to process.
        if (!wxApi.handleIntent(this.getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for later reads. The new intent is then dispatched
        // as in onCreate, but a false result does not finish the activity here.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    private MHttpCallBack<Object> userInfoCallback = new MHttpCallBack<Object>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            int platformId = SharePlatform.ShareParams.platformId;
            if (listener != null) {
                listener.onError("Wechat", platformId, ShareErrorException.ShareErrorFactory.create(error.getMessage()));
                // Clearing the shared listener means each outcome is reported at most once.
                ShareCallbacks.setListener(null);
            }
            finish();
        }

        @Override
        public void onResponse(Object response, boolean isFromCache) {
            int platformId = SharePlatform.ShareParams.platformId;
            if (response instanceof WechatOAuth) {
                WechatOAuth oAuth = (WechatOAuth) response;
                // A fresh map for each OAuth response drops fields left over from an earlier login
                // before the userinfo stage adds to it.
                userInfoParams = new HashMap<>();
                userInfoParams.put("openId", oAuth.getOpenid());
                userInfoParams.put("accessToken", oAuth.getAccessToken());
                userInfoParams.put("expiresIn", oAuth.getExpiresIn());
                Class userInfoCls = WechatUserInfo.class;
                WechatUserInfoRequest userInfoRequest = new WechatUserInfoRequest("https://api.weixin.QQ.com/sns/userinfo",
                        oAuth.getAccessToken(), oAuth.getOpenid());
                // The same callback receives the userinfo result, which lands in the
                // WechatUserInfo branch below.
                Melon.add(new MGsonRequest<>(userInfoCls, userInfoRequest, userInfoCallback));
            } else if (response instanceof WechatUserInfo) {
                WechatUserInfo userInfo = (WechatUserInfo) response;
                userInfoParams.put("nickname", userInfo.getNickname());
                userInfoParams.put("avatar", userInfo.getAvatar());
                userInfoParams.put("unionId", userInfo.getUnionId());
                // Like the error path, this branch calls finish() so the activity closes after
                // success.
                if (listener != null) {
                    listener.onComplete("Wechat", platformId, userInfoParams);
                    ShareCallbacks.setListener(null);
                }
                finish();
            }
        }
    };
}
