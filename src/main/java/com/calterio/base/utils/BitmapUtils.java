package com.calterio.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding of images at a bounded size, EXIF rotation, and JPEG output.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Decoded bitmaps kept by source and bounds, for callers that ask with useCache (8 MB).
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap decodeSampledUri(Context context, Uri uri, int maxWidth, int maxHeight,
                                          boolean rgb565, boolean useCache) {
        // The bounds and the config are part of the key, so requests differing in either don't
        // share an entry, e.g. "...@1080x1920false". A cached bitmap is shared by every caller
        // that asks with the same key.
        String key = uri + "@" + maxWidth + "x" + maxHeight + rgb565;
        Bitmap cached = useCache ? CACHE.get(key) : null;
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the size. An unreadable or non-image source gives null.
        if (!decodeUri(context, uri, options)) {
            return null;
        }
        prepare(options, maxWidth, maxHeight, rgb565);
        Bitmap bitmap = null;
        // The stream is opened again, because the bounds pass has consumed the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return keep(useCache, key, bitmap);
    }

    public static Bitmap decodeSampledFile(String path, int maxWidth, int maxHeight,
                                           boolean rgb565, boolean useCache) {
        String key = path + "@" + maxWidth + "x" + maxHeight + rgb565;
        Bitmap cached = useCache ? CACHE.get(key) : null;
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile does not throw for a missing or undecodable file. The size check below
        // catches that case.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        prepare(options, maxWidth, maxHeight, rgb565);
        return keep(useCache, key, BitmapFactory.decodeFile(path, options));
    }

    private static boolean decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Sets the largest power-of-two sample size that still leaves both sides at least the bounds;
     * e.g. 8000x6000 within 2048x2048 decodes at 4000x3000 (sample size 2).
     */
    private static void prepare(BitmapFactory.Options options, int maxWidth, int maxHeight, boolean rgb565) {
        int sample = 1;
        // Both halved sides must still reach the bounds. For example, 3000x2000 within 1080x1920
        // keeps sample 1, because 1000 < 1920.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // RGB_565 takes half the memory of ARGB_8888 but drops alpha.
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    private static Bitmap keep(boolean useCache, String key, Bitmap bitmap) {
        if (useCache && bitmap != null) {
            CACHE.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Degrees to turn the image by to show it upright, from its EXIF orientation; 0 when unknown.
     */
    public static int readExifRotation(String path) {
        try {
            // A missing or unreadable file throws IOException, which gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also give 0, since only a rotation is returned.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Scales the bitmap down, keeping its ratio, so that its longer side is at most maxSide pixels;
     * a smaller bitmap is returned as it is.
     */
    public static Bitmap compressUnderSize(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        // For example, 4000x3000 with maxSide 1280 gives scale 0.32 and 1280x960.
        float scale = (float) maxSide / longer;
        // max(1, …) keeps a very thin side from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the bitmap as JPEG into the stream and closes it.
     */
    public static void copyStream(Bitmap bitmap, OutputStream out) throws IOException {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            // The stream is closed even when compress or flush throws.
            out.close();
        }
    }
}
