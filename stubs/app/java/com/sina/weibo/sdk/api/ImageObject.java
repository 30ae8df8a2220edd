/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. See WbSdk.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
