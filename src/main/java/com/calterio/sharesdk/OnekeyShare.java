/*
 * Gathers share fields into a string-keyed map through setters. share() then wraps that map in a
 * ShareParams, picks a SharePlatform implementation from its "platform" entry, lets an optional
 * ShareCallback see the chosen platform and parameters, and executes the platform. Setters must
 * run before share(). The map is an instance field, so a reused instance carries earlier values
 * into later shares. An unrecognized platform name is caught inside share(): its stack trace is
 * printed and nothing is executed.
 */
package com.calterio.sharesdk;

import android.content.Context;
import android.text.TextUtils;

import com.calterio.sharesdk.platform.ShareCallbacks;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.sharesdk.platform.SharePlatform.ShareParams;
import com.calterio.sharesdk.platform.qq.QQPlatform;
import com.calterio.sharesdk.platform.qq.QZonePlatform;
import com.calterio.sharesdk.platform.weibo.WeiboConstants;
import com.calterio.sharesdk.platform.wechat.WechatFavoritePlatform;
import com.calterio.sharesdk.platform.wechat.WechatMomentsPlatform;
import com.calterio.sharesdk.platform.wechat.WechatPlatform;

import java.util.HashMap;

public class OnekeyShare {

    /**
     * Holds each setter's value under a fixed key, with latitude and longitude stored as boxed
     * Float and the rest as String; share() builds its ShareParams from this map.
     */
    private HashMap<String, Object> shareParams = new HashMap<String, Object>();
    private ShareCallback callback = null;

    public void setTitle(String title) {
        shareParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        shareParams.put("text", text);
    }

    public void setImagePath(String imagePath) {
        // An empty or null path is ignored, so a previously set path stays in place instead of
        // being cleared.
        if (!TextUtils.isEmpty(imagePath)) {
            shareParams.put("imagePath", imagePath);
        }
    }

    public void setImageUrl(String imageUrl) {
        // Same rule as setImagePath: an empty or null URL leaves any earlier URL untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareParams.put("imageUrl", imageUrl);
        }
    }

    public void setUrl(String url) {
        shareParams.put("url", url);
    }

    public void setComment(String comment) {
        shareParams.put("comment", comment);
    }

    public void setSite(String site) {
        shareParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        shareParams.put("siteUrl", siteUrl);
    }

    public void setLatitude(float latitude) {
        shareParams.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        shareParams.put("longitude", longitude);
    }

    public void setPlatform(String platform) {
        // The value must match one of the names in createPlatform's switch, such as "QQ" or
        // "WechatMoments", or share() executes nothing.
        shareParams.put("platform", platform);
    }

    public void setShortLinkUrl(String shortLinkUrl) {
        shareParams.put("shortLinkUrl", shortLinkUrl);
    }

    public void setMultiShortLinkUrl(String multiShortLinkUrl) {
        shareParams.put("multiShortLinkUrl", multiShortLinkUrl);
    }


    public void setShareListener(ShareListener shareListener) {
        // The listener is handed to ShareCallbacks instead of being kept on this instance, so it
        // is separate from the callback field used in share().
        ShareCallbacks.register(shareListener);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void share(Context context) {
        ShareParams sp = new ShareParams(shareParams);
        try {
            SharePlatform platform = createPlatform(context, sp);
            // Runs after the platform is created and before execute, so the callback sees the
            // exact platform and parameters that will run.
            if (callback != null) {
                callback.onShare(platform, sp);
            }
            platform.execute(sp);
        } catch (UnknowPlatformException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches the exact, case-sensitive platform string and returns a new platform bound to the
     * given context; for example "QZone" yields a QZonePlatform, while "qzone" reaches default and
     * throws.
     */
    private SharePlatform createPlatform(Context context, ShareParams shareParams) throws UnknowPlatformException {
        switch (shareParams.getPlatform()) {
            case "Wechat":
                return new WechatPlatform(context);
            case "WechatFavorite":
                return new WechatFavoritePlatform(context);
            case "WechatMoments":
                return new WechatMomentsPlatform(context);
            case "QQ":
                return new QQPlatform(context);
            case "QZone":
                return new QZonePlatform(context);
            case "Weibo":
                return new WeiboConstants(context);
            default:
                throw new UnknowPlatformException();
        }

    }

    /**
     * A non-static inner class, so an instance can only be created with an enclosing OnekeyShare,
     * and its constructor is package-private.
     */
    public class UnknowPlatformException extends Exception {
        UnknowPlatformException() {
        }

    }
}
