/*
 * Builds a SendMessageToWX request from ShareParams and sends it through the WeChat SDK. execute
 * first records the target's id in ShareParams.platformId. It then gets the image from a file, a
 * download or not at all, and every path ends in send. Subclasses change only getName, getId and
 * getScene. When WeChat is missing or refuses the request, send reports onError to the stored
 * listener itself and clears it.
 */
package com.calterio.sharesdk.platform.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calterio.sharesdk.ShareErrorException;
import com.calterio.sharesdk.ShareListener;
import com.calterio.sharesdk.platform.ShareCallbacks;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.sharesdk.util.BitmapLoader;
import com.calterio.web.image.ImageDownloader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to a WeChat chat: the page's title, text and link, with its image as the thumbnail (or as
 * the content for an image-only share, type 2). The result comes back to wxapi.WXEntryActivity.
 */
public class WechatPlatform extends SharePlatform {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    public WechatPlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Wechat";
    }

    protected int getId() {
        return 22;
    }

    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * A local image is read at once; a remote one is downloaded first, and the share goes on
     * without a picture if that fails.
     */
    @Override
    public void execute(final ShareParams params) {
        // Set before any send, because WXEntryActivity reads it when WeChat answers.
        ShareParams.platformId = getId();
        if (!TextUtils.isEmpty(params.getImagePath())) {
            // Decoded on the calling thread, scaled down by BitmapLoader until neither side
            // exceeds 1024; a null bitmap means the share goes out without an image.
            send(params, BitmapLoader.load(params.getImagePath(), 1024));
        } else if (!TextUtils.isEmpty(params.getImageUrl())) {
            // send then runs from the download callback, after execute has already returned.
            new ImageDownloader(params.getImageUrl(), new ImageDownloader.ImageDownloadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    send(params, bitmap);
                }

                @Override
                public void onFailed() {
                    send(params, null);
                }
            }).start();
        } else {
            send(params, null);
        }
    }

    private void send(ShareParams params, Bitmap image) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = params.getTitle();
        message.description = params.getText();
        // A type-2 share whose image could not be loaded falls back to a link share of the URL.
        if (params.getShareType() == 2 && image != null) {
            message.mediaObject = new WXImageObject(image);
        } else {
            message.mediaObject = new WXWebpageObject(params.getUrl());
        }
        if (image != null) {
            // Example: a 1000x600 image gives 150*600/1000 = 90, so the thumbnail is 150x90. The
            // inner max keeps a zero width from dividing by zero, and the outer max keeps the
            // height at least 1.
            int height = Math.max(1, THUMB_SIZE * image.getHeight() / Math.max(1, image.getWidth()));
            message.setThumbImage(Bitmap.createScaledBitmap(image, THUMB_SIZE, height, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Name plus current time makes each request's transaction tag distinct.
        req.transaction = getName() + System.currentTimeMillis();
        req.message = message;
        req.scene = getScene();
        // WeChat's own signature is not checked; the package must be there.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
        // sendReq is tried only when the app is installed; either failure is reported here, since
        // no answer will come back through WXEntryActivity.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ShareListener listener = ShareCallbacks.getListener();
            if (listener != null) {
                listener.onError(getName(), getId(), ShareErrorException.ShareErrorFactory.create("Wechat share failed"));
                ShareCallbacks.setListener(null);
            }
        }
    }
}
