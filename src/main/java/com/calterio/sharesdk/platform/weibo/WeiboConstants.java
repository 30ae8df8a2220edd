/*
 * execute always ends in startHandler with share type 1; only the remote-image case waits for a
 * download first. A failed download or a failed write still starts the handler, with the
 * parameters as they were.
 */
package com.calterio.sharesdk.platform.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.web.image.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Weibo platform: shares through WeiboHandlerActivity (share type 1). The Weibo share takes
 * only a local image, so a remote one is first saved in the cache file that the handler deletes
 * after the share.
 */
public class WeiboConstants extends SharePlatform {

    /**
     * A fixed name, so each download overwrites the previous one in the app's cache directory.
     */
    public static final String CACHE_FILE_NAME = "weibo_share_image.jpg";

    public WeiboConstants(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Weibo";
    }

    @Override
    public void execute(final ShareParams params) {
        // A local path wins over a URL, and with neither the share goes ahead with no image.
        if (!TextUtils.isEmpty(params.getImagePath()) || TextUtils.isEmpty(params.getImageUrl())) {
            startHandler(WeiboHandlerActivity.class, 1, params);
            return;
        }
        new ImageDownloader(params.getImageUrl(), new ImageDownloader.ImageDownloadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                File file = new File(context.getCacheDir(), CACHE_FILE_NAME);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // Reached only if writing raised no IOException; otherwise the path stays
                    // unset.
                    params.setImagePath(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startHandler(WeiboHandlerActivity.class, 1, params);
            }

            @Override
            public void onFailed() {
                startHandler(WeiboHandlerActivity.class, 1, params);
            }
        }).start();
    }
}
