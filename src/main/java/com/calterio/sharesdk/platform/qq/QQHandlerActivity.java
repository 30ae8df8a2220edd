/*
 * Runs QQ and QZone shares and QQ login from a translucent activity. onCreate reads shareType and
 * a serialized parameter map from the launching intent and takes the listener from ShareParams'
 * static slot. It then dispatches 24 to shareToQQ, 6 to shareToQZone and 0 to login. Link shares
 * send a title, summary, target URL and image to the Tencent SDK. Image-only shares use a local
 * path, or first download the image URL to a file, and then go through shareToQQ for both targets.
 * SDK results come back through onActivityResult to a QQShareListener or to the login listener,
 * which report to the listener, clear the static slot and finish the activity.
 */
package com.calterio.sharesdk.platform.qq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calterio.base.utils.StringUtils;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.log.Logger;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MGsonRequest;
import com.calterio.sharesdk.R;
import com.calterio.sharesdk.ShareErrorException;
import com.calterio.sharesdk.util.AppInstallChecker;
import com.calterio.sharesdk.platform.BaseHandlerActivity;
import com.calterio.sharesdk.platform.SharePlatform.ShareParams;
import com.calterio.sharesdk.request.UserInfoRequest;
import com.calterio.sharesdk.request.bean.UserInfoBean;
import com.calterio.ui.sdk.utils.ImageUtils;
import com.calterio.web.image.ImageDownloader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQHandlerActivity extends BaseHandlerActivity {

    /**
     * Every download uses this same fixed name; onSuccess rebuilds the saved file's path from
     * ImageUtils.ALBUM_PATH, this name and ".jpg".
     */
    public static final String SHARE_IMAGE_NAME = StringUtils.toFileName("QQ_SHARE_IMG");

    /**
     * Filled in two stages during login: openId, accessToken and expiresIn come from the login
     * response, then nickname and avatar from the user-info reply. The whole map is then handed to
     * listener.onComplete.
     */
    private HashMap<String, Object> userInfo = new HashMap<String, Object>();
    private Tencent tencent;
    /**
     * Created in init and passed to Tencent.onActivityResultData, so SDK results delivered through
     * onActivityResult reach a QQShareListener.
     */
    IUiListener uiListener;
    /**
     * Read from the intent with a default of 0, so a missing extra selects login; the value is
     * also echoed back in every listener call.
     */
    int shareType;
    /**
     * Receives the result of the user-info request queued in login; each outcome reports to the
     * listener, clears the static slot and finishes the activity.
     */
    private MHttpCallBack<UserInfoBean> userInfoCallback = new MHttpCallBack<UserInfoBean>() {


        @Override
        public void onResponse(UserInfoBean response, boolean fromCache) {
            handleUserInfo(response, fromCache);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                listener.onError("QQ", shareType, error);
                ShareParams.setListener(null);
            }
            finish();
        }

        public void handleUserInfo(UserInfoBean response, boolean fromCache) {
            userInfo.put("nickname", response.getNickname());
            // When the response has no avatar, the default avatar is stored instead, so the
            // "avatar" key is written on both branches.
            if (response.getAvatar() != null) {
                userInfo.put("avatar", response.getAvatar());
            } else {
                userInfo.put("avatar", response.getDefaultAvatar());
            }
            if (listener != null) {
                listener.onComplete("QQ",
                        shareType, userInfo);
                ShareParams.setListener(null);
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate ends by calling init, so tencent and uiListener already exist when the
        // dispatch below uses them.
        super.onCreate(savedInstanceState);
        if (!AppInstallChecker.isInstalled(this)) {
            Toast.makeText(this, "您还未安装QQ", Toast.LENGTH_SHORT).show();
            finish();
        }
        Intent intent = getIntent();
        if (intent != null) {
            shareType = intent.getIntExtra("shareType", 0);
            @SuppressWarnings("unchecked")
            HashMap<String, Object> params = (HashMap<String, Object>) intent
                    .getSerializableExtra("shareParams");
            // The parameter map arrives as a Serializable extra, while the listener is not in the
            // intent and is read from the static slot kept by ShareParams.
            shareParams = new ShareParams(params);
            listener = ShareParams.getListener();
            // Any shareType other than 24, 6 or 0 starts nothing.
            if (shareType == 24) {
                shareToQQ();
            } else if (shareType == 6) {
                shareToQZone();
            } else if (shareType == 0) {
                login();
            }
        }


    }

    @Override
    protected void init() {
        tencent = Tencent
                .createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        uiListener = new QQShareListener();
        setScope("get_simple_userinfo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Tencent SDK, which reports through uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Returns at most one entry and prefers the remote URL over the local path; the list is empty
     * when neither is set, and shareToQZone passes it as the image list.
     */
    private ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(shareParams.getImageUrl())) {
            imageUrls.add(shareParams.getImageUrl());
        } else if (!TextUtils.isEmpty(shareParams.getImagePath())) {
            imageUrls.add(shareParams.getImagePath());
        }
        return imageUrls;
    }

    /**
     * Uses the same preference as getImageUrls but returns a single value, or null when neither is
     * set; shareToQQ uses the null to leave out the imageUrl key.
     */
    private String getImageUrl() {
        if (!TextUtils.isEmpty(shareParams.getImageUrl())) {
            return shareParams.getImageUrl();
        } else if (!TextUtils.isEmpty(shareParams.getImagePath())) {
            return shareParams.getImagePath();
        }
        return null;
    }

    private boolean isImageOnly() {
        // 类型2为图片分享；缺少url时也按图片分享处理
        return shareParams.getShareType() == 2 || TextUtils.isEmpty(shareParams
                .getUrl());
    }

    /**
     * Prefers the local path over the URL, the reverse of getImageUrl. A set path is shared at
     * once, a URL is downloaded first, and with neither the listener gets a data error. shareType
     * 24 goes to shareImageToQQ; every other value goes to shareImageToQZone.
     */
    private void downloadAndShare() {
        if (!StringUtils.isEmpty(shareParams.getImagePath())) {
            if (shareType == 24) {
                shareImageToQQ();
            } else {
                shareImageToQZone();
            }
            return;
        }

        String imageUrl = shareParams.getImageUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onError("QQ",
                        shareType, ShareErrorException.ShareErrorFactory.create(
                                "数据异常"));
                ShareParams.setListener(null);
            }
            finish();
            return;
        }

        // 下载图片
        ImageDownloader imageDownloader = new ImageDownloader(imageUrl, new ImageDownloader.ImageDownloadCallback() {
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onError("QQ",
                            shareType, ShareErrorException.ShareErrorFactory.create(
                                    "QQ Net Err"));
                    ShareParams.setListener(null);
                }
                finish();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The saved image's path is written back into shareParams so that shareImageToQQ
                // and shareImageToQZone read it through getImagePath.
                ImageUtils.saveBitmapToDisc(QQHandlerActivity.this, bitmap, SHARE_IMAGE_NAME, true);
                File desFile = new File(ImageUtils.ALBUM_PATH + SHARE_IMAGE_NAME
                        + ".jpg");
                shareParams.setImagePath(desFile.getAbsolutePath());
                if (shareType == 24) {
                    shareImageToQQ();
                } else {
                    shareImageToQZone();
                }

            }
        });
        imageDownloader.start();
    }

    private void shareToQQ() {
        if (isImageOnly()) {
            downloadAndShare();
        } else {
            // Reached only when isImageOnly is false, so a URL is present. The title falls back to
            // the default_tittle string resource and the summary to an empty string when unset.
            Bundle params = new Bundle();
            //分享类型
            params.putInt("req_type", 1);
            params.putString("title", getShareTitle());
            params.putString("summary", getSummary());
            params.putString("targetUrl", getTargetUrl());
            params.putString("appName", LoginCommon.getAppName());
            // getImageUrl may return a local path when only imagePath is set; with neither set,
            // the key is omitted.
            if (getImageUrl() != null) {
                params.putString("imageUrl", getImageUrl());
            }
            tencent.shareToQQ(this, params, new QQShareListener());
        }
    }

    private void shareToQZone() {
        if (isImageOnly()) {
            // QQ和QQ空间都用shareToQQ的接口，下载图片后分享
            downloadAndShare();

        } else {
            Bundle params = new Bundle();
            // An empty title is replaced by a single space rather than sent empty.
            params.putString("title", TextUtils.isEmpty(
                    shareParams.getTitle()) ? " " : shareParams.getTitle());
            params.putString("summary", shareParams.getText());
            params.putString("targetUrl", getTargetUrl());
            params.putInt("req_type", 1);
            params.putStringArrayList("imageUrl", getImageUrls());
            params.putString("appName", LoginCommon.getAppName());
            tencent.shareToQzone(this, params, new QQShareListener());

        }
    }


    /**
     * Sends the local file from shareParams.getImagePath through shareToQQ with request type 5.
     */
    private void shareImageToQQ() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl",
                shareParams.getImagePath());
        params.putInt("req_type", 5);
        params.putString("appName", LoginCommon.getAppName());
        tencent.shareToQQ(this, params, new QQShareListener());
    }

    private void shareImageToQZone() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl",
                shareParams.getImagePath());
        params.putInt("req_type", 5);
        // This cflag of 1 is the only difference from shareImageToQQ; the request still goes
        // through shareToQQ.
        params.putInt("cflag", 1);
        params.putString("appName", LoginCommon.getAppName());
        tencent.shareToQQ(this, params, new QQShareListener());
    }

    /**
     * An empty URL yields LoginDomainUtil.DOMAIN_M + "index_lead.php"; any other URL is returned
     * unchanged.
     */
    private String getTargetUrl() {
        return TextUtils.isEmpty(shareParams.getUrl()) ? LoginDomainUtil
                .DOMAIN_M + "index_lead.php" : shareParams.getUrl();
    }

    private String getShareTitle() {
        return TextUtils.isEmpty(shareParams.getTitle()) ? getString(R.string.default_tittle)
                : shareParams.getTitle();
    }

    private String getSummary() {
        return TextUtils.isEmpty(shareParams.getText()) ? "" : shareParams
                .getText();
    }


    /**
     * Reports with the platform name taken from shareParams, whereas the login and download paths
     * report the fixed name "QQ". Each callback clears the static slot and finishes the activity.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (LoginCommon.DEBUG) {
                Logger.log("QQHandlerActivity", "onComplete: QQ Share Complete");
            }
            if (listener != null) {
                // A successful share passes no data, unlike a successful login, which passes
                // userInfo.
                listener.onComplete(shareParams.getPlatform(), shareType, null);
                ShareParams.setListener(null);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            if (LoginCommon.DEBUG) {
                Logger.log("QQHandlerActivity", "onError: QQ Share error code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            }
            if (listener != null) {
                // The UiError code, message and detail are folded into a single
                // ShareErrorException message.
                listener.onError(shareParams.getPlatform(), shareType, ShareErrorException.ShareErrorFactory.create(
                        "onError: QQ Share error code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail));
                ShareParams.setListener(null);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (LoginCommon.DEBUG) {
                Logger.log("QQHandlerActivity", "onCancel: QQ Share cancel");
            }
            if (listener != null) {
                listener.onCancel(shareParams.getPlatform(), shareType);
                ShareParams.setListener(null);
            }
            finish();
        }


    }

    private void login() {
        // Login starts only when the Tencent session is not valid, and its result arrives in
        // loginListener through the SDK.
        if (!tencent.isSessionValid()) {
            listener = ShareParams.getListener();
            IUiListener loginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // A response that is not a JSONObject skips the user-info request, and the
                    // activity is simply finished.
                    if (response instanceof JSONObject) {
                        try {
                            JSONObject jsonResponse = (JSONObject) response;
                            // 读取登录结果中的openid和token，再请求用户信息
                            String openId = jsonResponse.getString(
                                    "openid");
                            String accessToken = jsonResponse.getString(
                                    "access_token");
                            String expiresIn = jsonResponse.getString(
                                    "expires_in");
                            // The tokens are stored before the request so they reach the listener
                            // together with the nickname and avatar added in handleUserInfo.
                            userInfo.put("openId", openId);
                            userInfo.put("accessToken", accessToken);
                            userInfo.put("expiresIn", expiresIn);
                            // Queries the graph.qq.com get_user_info endpoint with the access
                            // token and openid; the reply goes to userInfoCallback.
                            final MGsonRequest<UserInfoBean> request =
                                    new MGsonRequest<>(UserInfoBean.class,
                                            new UserInfoRequest(
                                                    "https://graph.qq" +
                                                            ".com/user/get_user_info",
                                                    accessToken,
                                                    openId),
                                            userInfoCallback);

                            Melon.add(request);
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onError("QQ", shareType, e);
                                ShareParams.setListener(null);
                            }
                        }

                    }
                    // The activity finishes right after the request is queued, and the user-info
                    // result is reported later by userInfoCallback.
                    finish();
                }

                @Override
                public void onError(UiError uiError) {

                    if (listener != null) {
                        // Login errors are reported with the generic text "QQ Login Err" and
                        // without the UiError details, unlike QQShareListener.onError.
                        listener.onError("QQ", shareType, ShareErrorException.ShareErrorFactory.create("QQ Login Err"));
                        ShareParams.setListener(null);
                    }

                    finish();
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel("QQ", shareType);
                        ShareParams.setListener(null);
                    }
                    finish();
                }
            };
            tencent.login(this, getScope(), loginListener);
        }

    }

}
