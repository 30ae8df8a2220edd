/*
 * Keeps one image URL and its callback. start queues one Volley ImageRequest: its success listener
 * passes the bitmap to onSuccess, and its error listener calls onFailed without the error's
 * details.
 */
package com.calterio.web.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.calterio.melon.Melon;

/**
 * Downloads one image through the app's request queue and hands the bitmap over on the main
 * thread.
 */
public class ImageDownloader {

    private final String url;
    private final ImageDownloadCallback callback;

    public ImageDownloader(String url, ImageDownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void start() {
        // A maximum width and height of 0 tell Volley not to scale, so the bitmap comes at its
        // full decoded size in ARGB_8888 and the CENTER_INSIDE scale type has no effect.
        Melon.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed();
            }
        }));
    }

    public interface ImageDownloadCallback {

        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
