/*
 * Starts a share through OnekeyShare from a ShareModelItem and reports the outcome to the caller.
 * Every share overload funnels into the six-argument one. That one can copy a link to the
 * clipboard, copies the model's fields into a new OnekeyShare, attaches an OnKeyShareCallBack and
 * a content customization callback, and starts the share. The callback turns the library's
 * complete, error, cancel and extra-info events into SHARE_* codes for the ShareEventListener. On
 * the first failure it re-sends the same OnekeyShare once with a default image.
 */
package com.calterio.merchant.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.calterio.base.utils.StringUtils;
import com.calterio.core.eventsdk.BaseEventActivity;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.log.Logger;
import com.calterio.merchant.R;
import com.calterio.sharesdk.OnekeyShare;
import com.calterio.sharesdk.ShareListener;
import com.calterio.ui.sdk.MfwToast;

import java.util.HashMap;

public class ShareEvent {

    /**
     * Platform name that also copies the link to the clipboard.
     */
    public static final String SHARE_LINK_NAME = "Links";
    //分享结束-分享失败
    public static final int SHARE_FAILED = -1;
    //分享结束-分享取消
    public static final int SHARE_CENCEL = 0;
    //分享结束-分享成功
    public static final int SHARE_SUCCESS = 1;
    //分享结束-其他信息
    public static final int SHARE_EXTRA_INFO = 2;

    public static void share(Activity context, ShareModelItem model) {
        share(context, model, null, false, null);
    }

    public static void share(final Activity context, ShareModelItem model, ShareEventListener listener) {
        share(context, model, null, false, listener);
    }

    public static void share(final Activity context, final ShareModelItem model, final ShareEventListener listener, MFWShareContentCustomizeCallback customizeCallback) {
        share(context, model, null, false, listener, customizeCallback);
    }

    public static void share(final Activity context, final ShareModelItem model, final String name, final boolean isLocal, final ShareEventListener listener) {
        share(context, model, name, isLocal, listener, null);
    }

    public static void share(final Activity context, final ShareModelItem model, final String name, final boolean isLocal, final ShareEventListener listener, MFWShareContentCustomizeCallback customizeCallback) {

        // A null model does nothing, not even the toast.
        if (model == null) {
            return;
        }
        MfwToast.show("分享操作正在后台进行，请稍候");
        if (SHARE_LINK_NAME.equals(name)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Prefers the WeChat URL, then the title URL. If both are empty, nothing is copied and
            // the method returns without sharing. After a successful copy it goes on to share with
            // this name as the platform.
            String text = !StringUtils.isEmpty(model.getWxUrl()) ? model.getWxUrl() : StringUtils.isEmpty(model.getTitleUrl()) ? null : model.getTitleUrl();
            if (text == null) {
                MfwToast.show("复制链接失败");
                return;
            }
            ClipData clip = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(clip);
            MfwToast.show("复制链接成功");
        }

        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(model.getTitle());
        // Falls back to the WeChat URL when the title URL is empty.
        if (!TextUtils.isEmpty(model.getTitleUrl())) {
            oks.setTitleUrl(model.getTitleUrl());
        } else {
            oks.setTitleUrl(model.getWxUrl());
        }
        oks.setText(model.getText());
        if (!TextUtils.isEmpty(model.getLocalImage())) {
            oks.setImagePath(model.getLocalImage());
        }
        if (!TextUtils.isEmpty(model.getRemoteImage())) {
            oks.setImageUrl(model.getRemoteImage());
        }
        if (!TextUtils.isEmpty(model.getWxUrl())) {
            oks.setUrl(model.getWxUrl());
        }
        // This runs after the local image is set, so a WeChat thumbnail replaces any local image
        // path.
        if (!TextUtils.isEmpty(model.getWxThumb())) {
            oks.setImagePath(model.getWxThumb());
        }
        if (!TextUtils.isEmpty(model.getComment())) {
            oks.setComment(model.getComment());
        } else {
            // Without a comment, uses the app name wrapped in '#'.
            oks.setComment("#" + LoginCommon.getAppName() + "#");
        }
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://m.travel-site.example");
        oks.setShortLinkUrl(LoginDomainUtil.DOMAIN_MAPI + "system/url/get_short_url/v1");
        oks.setMultiShortLinkUrl(LoginDomainUtil.DOMAIN_MAPI + "system/url/get_short_url/v2");
        // A zero latitude or longitude counts as unset and is not passed on.
        if (model.getLat() != 0) {
            oks.setLatitude(model.getLat());
        }
        if (model.getLng() != 0) {
            oks.setLongitude(model.getLng());
        }
        // With a null name no platform is set.
        if (name != null) {
            oks.setPlatform(name);
        }
        // The reported URL prefers shareUrl and falls back to wxUrl. The OnekeyShare is stored so
        // the callback can retry with it.
        oks.setShareListener(new OnKeyShareCallBack(context, listener).setTitle(model.getTitle())
                .setUrl(TextUtils.isEmpty(model.getShareUrl()) ? model.getWxUrl() : model.getShareUrl()).setLastShareObj(oks));
        // With no callback given, the base class is used, whose only active customization is the
        // Weibo branch.
        oks.setCallback(customizeCallback == null ? new MFWShareContentCustomizeCallback() : customizeCallback);
        oks.share(context);
    }


    public static class OnKeyShareCallBack implements ShareListener {
        ShareEventListener shareEventListener;
        private String title, url;
        private ClickTriggerModel trigger;
        /**
         * Set on the first retry, so a second failure is only reported and not retried.
         */
        private boolean hasRetry;
        private Context context;
        private OnekeyShare lastShare;

        public OnKeyShareCallBack setTitle(String title) {
            this.title = title;
            return this;
        }

        public OnKeyShareCallBack setUrl(String url) {
            this.url = url;
            return this;
        }

        public OnKeyShareCallBack setLastShareObj(OnekeyShare share) {
            this.lastShare = share;
            return this;
        }

        public OnKeyShareCallBack(Activity context, ShareEventListener listener) {
            this.shareEventListener = listener;
            this.context = context;
            // Takes a clone of the activity's click trigger; other activities get a fixed share
            // trigger with a fresh id.
            if (context instanceof BaseEventActivity) {
                trigger = ((BaseEventActivity) context).trigger.clone();
            } else {
                trigger = new ClickTriggerModel("分享", "分享", "分享", null, null,
                        ClickTriggerModel.getOnlyUUID(), null);
            }
        }

        public void onShareEnd(int result, String msg, int platform) {
            // The listener hears every end event first, including the failure that starts a retry,
            // so a retried share reports twice.
            if (shareEventListener != null) {
                shareEventListener.onShareEnd(result, msg, platform);
            }
            // 分享失败时用默认图片重试一次
            if (ShareEvent.SHARE_FAILED == result && !hasRetry && lastShare != null) {
                hasRetry = true;
                // The retry drops the remote image, uses the default share image and shares again
                // through the same listener.
                lastShare.setImageUrl(null);
                lastShare.setImagePath(ShareUtils.getDefaultShareImg(context));
                lastShare.share(context);
            }
        }

        @Override
        public void onComplete(String platform, int action, HashMap<String, Object> res) {
            if (LoginCommon.DEBUG)
                Logger.debug("OnKeyShareCallBack", "onComplete  = " + action);
            if (context != null) {
                MfwToast.show("分享成功");
            }
            onShareEnd(ShareEvent.SHARE_SUCCESS, null, action);
        }

        @Override
        public void onError(String platform, int action, Throwable t) {
            if (LoginCommon.DEBUG) {
                Logger.debug("OnKeyShareCallBack", "onError  = " + action);
                Logger.debug("OnKeyShareCallBack", "msg  = " + t.toString());
            }
            if (context != null) {
                MfwToast.show("分享失败");
            }
            onShareEnd(ShareEvent.SHARE_FAILED, t.toString(), action);
        }

        @Override
        public void onCancel(String platform, int action) {
            if (LoginCommon.DEBUG)
                Logger.debug("OnKeyShareCallBack", "onCancel  = " + action);
            // A cancel shows the same toast text as an error but reports SHARE_CENCEL.
            if (context != null) {
                MfwToast.show("分享失败");
            }
            onShareEnd(ShareEvent.SHARE_CENCEL, null, action);
        }

        @Override
        public void sendExtraInfo(String platform, int action, Throwable t) {
            if (LoginCommon.DEBUG) {
                Logger.debug("OnKeyShareCallBack", "sendExtraInfo  = " + action);
                Logger.debug("OnKeyShareCallBack", "msg  = " + t.toString());
            }
            // Extra info shows no toast and passes the throwable's text as the message.
            onShareEnd(ShareEvent.SHARE_EXTRA_INFO, t.toString(), action);
        }
    }
}
