/*
 * Runs one Weibo action per launch, chosen by the shareType extra: 1 posts text with an optional
 * image, and 0 starts SSO authorization followed by a profile lookup. onCreate restores
 * shareParams and the listener, then branches. init builds the share and SSO handlers that the
 * rest of the class depends on. Share results return through onNewIntent into the WbShareCallback
 * methods, and authorization results return through onActivityResult into the WbAuthListener. Each
 * terminal path reports to the listener, clears it and finishes, and the share paths also delete
 * the cached file.
 */
package com.calterio.sharesdk.platform.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MGsonRequest;
import com.calterio.sharesdk.ShareErrorException;
import com.calterio.sharesdk.util.BitmapLoader;
import com.calterio.sharesdk.platform.BaseHandlerActivity;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.sharesdk.request.WeiboUserInfoRequest;
import com.calterio.sharesdk.request.bean.WeiboUserInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.HashMap;

public class WeiboHandlerActivity extends BaseHandlerActivity implements WbShareCallback {

    private WbShareHandler shareHandler;
    private SsoHandler ssoHandler;

    /**
     * 1 selects sharing and 0 selects authorization. Any other value makes onCreate do nothing,
     * and the activity stays open.
     */
    private int shareType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, which means authorization.
            shareType = intent.getIntExtra("shareType", 0);
            HashMap<String, Object> keyValues = (HashMap<String, Object>) intent.getSerializableExtra("shareParams");
            shareParams = new SharePlatform.ShareParams(keyValues);
            // Taken from state held by SharePlatform.ShareParams rather than from the intent; each
            // outcome below clears it again.
            listener = SharePlatform.ShareParams.getListener();
            if (shareType == 1) {
                shareText();
            } else if (shareType == 0) {
                authorize();
            }
        }
    }

    /**
     * Deletes the file named by WeiboConstants.CACHE_FILE_NAME from the app cache directory after
     * every share outcome. If the file is absent, delete() just returns false.
     */
    private void clearCacheFile() {
        File cacheDir = getCacheDir();
        File file = new File(cacheDir, WeiboConstants.CACHE_FILE_NAME);
        file.delete();
    }

    @Override
    protected void init() {
        setScope("follow_app_official_microblog");
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                getScope()));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        ssoHandler = new SsoHandler(this);
    }

    @Override
    public void onWbShareSuccess() {
        if (listener != null) {
            // Share outcomes pass 1 as the second argument and authorization outcomes pass 0,
            // matching the shareType values.
            listener.onComplete("Weibo", 1, null);
            SharePlatform.ShareParams.setListener(null);
        }
        clearCacheFile();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        if (listener != null) {
            listener.onCancel("Weibo", 1);
            SharePlatform.ShareParams.setListener(null);
        }
        clearCacheFile();
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (listener != null) {
            listener.onError("Weibo", 1, ShareErrorException.ShareErrorFactory.create("Weibo Share error"));
            SharePlatform.ShareParams.setListener(null);
        }
        clearCacheFile();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share result arrives as a new intent, and doResultIntent dispatches it to
        // onWbShareSuccess, onWbShareCancel or onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is null until init runs, so results that arrive earlier are ignored.
        if (ssoHandler != null) {
            //设置回调监听
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 分享文字
     */
    private void shareText() {
        TextObject textObject = new TextObject();
        textObject.text = shareParams.getText();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        // An image is attached only for a non-empty path. If decoding fails, createImageObject
        // returns null and imageObject stays null.
        if (!TextUtils.isEmpty(shareParams.getImagePath())) {
            message.imageObject = createImageObject(shareParams.getImagePath());
        }
        shareHandler.shareMessage(message, false);
    }

    /**
     * 授权
     */
    private void authorize() {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {

                // Token fields go into the field map that userInfoCallback later extends with the
                // profile, so the listener receives both in one map.
                userInfoParams.put("openId", token.getUid());
                userInfoParams.put("accessToken", token.getToken());
                userInfoParams.put("expiresIn", token.getExpiresTime());
                Class<WeiboUserInfo> userInfoCls = WeiboUserInfo.class;
                WeiboUserInfoRequest userInfoRequest = new WeiboUserInfoRequest("https://api.weibo.com/2/users/show.json",
                        token.getToken(), token.getUid());
                // The profile request finishes the flow in userInfoCallback, and the activity
                // stays open until that callback responds.
                Melon.add(new MGsonRequest<>(userInfoCls, userInfoRequest, userInfoCallback));
            }

            @Override
            public void cancel() {
                if (listener != null) {
                    listener.onCancel("Weibo", 0);
                    SharePlatform.ShareParams.setListener(null);
                }
                finish();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                if (listener != null) {
                    listener.onError("Weibo", 0, ShareErrorException.ShareErrorFactory.create(errorMessage.getErrorMessage()));
                    SharePlatform.ShareParams.setListener(null);
                }
                finish();
            }
        });
    }

    /**
     * 创建微博的图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject(String path) {
        ImageObject imageObject = new ImageObject();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap decodedDrawable = BitmapLoader.load(path, 2048);
        // A null bitmap yields a null result rather than an empty ImageObject.
        if (decodedDrawable == null) {
            return null;
        }
        imageObject.setImageObject(decodedDrawable);
        return imageObject;
    }


    /**
     * Shared between the authorization listener, which adds the token fields, and
     * userInfoCallback, which adds the profile and delivers the map. It is created once per
     * activity and is not reset between uses.
     */
    private HashMap<String, Object> userInfoParams = new HashMap<>();

    MHttpCallBack<WeiboUserInfo> userInfoCallback = new MHttpCallBack<WeiboUserInfo>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                // The VolleyError is passed on as is, unlike the auth failure path, which builds
                // its error from a message through ShareErrorFactory.
                listener.onError("Weibo", 0, error);
                SharePlatform.ShareParams.setListener(null);
            }
            finish();
        }

        @Override
        public void onResponse(WeiboUserInfo userInfo, boolean isFromCache) {
            // Only nickname and avatar are added here. Together with openId, accessToken and
            // expiresIn, they make up the map the listener receives.
            String avatar = userInfo.getAvatar();
            String nickName = userInfo.getNickname();
            userInfoParams.put("nickname", nickName);
            userInfoParams.put("avatar", avatar);
            if (listener != null) {
                listener.onComplete("Weibo", 0, userInfoParams);
                SharePlatform.ShareParams.setListener(null);
            }
            finish();
        }
    };
}
