/*
 * Decodes in two passes. A bounds-only pass reads the size and returns null if none is known. The
 * real decode then uses a power-of-two sample size. Example: 3000x2000 with maxSize 1024 tries
 * 3000, 1500, then 750, so sampleSize is 4.
 */
package com.calterio.sharesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, halving its size until neither side is over maxSize pixels.
 */
public class BitmapLoader {

    public static Bitmap load(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
