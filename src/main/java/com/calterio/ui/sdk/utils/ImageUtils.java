/*
 * Decodes, scales, JPEG-compresses and saves bitmaps to disk, and tells the media scanner about
 * saved pictures. scaleBitmapFile reads a file's size without decoding its pixels and picks a
 * power-of-two sample size through calculateInSampleSize2. It then decodes at that size and writes
 * the result through compressToStream and saveStreamToDisc. saveBitmapToDisc takes the same
 * compress-then-copy path into the public Pictures folder. toPadBitmap, separately, builds a
 * larger copy of a bitmap with a faint margin around it.
 */
package com.calterio.ui.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * JPEG quality used whenever the caller gives a value outside 0..100.
     */
    private static final int DEFAULT_COMPRESS_OPTIONS = 80;

    /**
     * The folder (ending in a separator) where photos taken and pictures saved by the app go.
     */
    public static final String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator;

    /**
     * 自动计算inSampleSize
     * 使用筛减降低图片精度，防止OOM
     * @param options 位图属性类
     * @param reqWidth 要求的宽度
     * @param reqHeight 要求的高度
     * @return 图片的筛减率
     */
    public static int calculateInSampleSize2(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within both limits keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the sample size while both halved sides still exceed the request, which
            // keeps both decoded sides at least as large as requested.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            long totalPixels = width * height / inSampleSize;
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Then keeps doubling while the pixel estimate exceeds twice the requested area.
            // Example: 4000x3000 with 1000x1000 requested. The first loop gives 2. totalPixels is
            // 6,000,000 against a cap of 2,000,000, then 3,000,000 at 4 and 1,500,000 at 8, so 8
            // is returned.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
         }
        if (LoginCommon.DEBUG) {
            Logger.debug("ImageUtils", "calculateInSampleSize2 inSampleSize = " + inSampleSize);
        }
        return inSampleSize;
    }

    private static ByteArrayInputStream compressToStream(Bitmap bitmap,
                                                         int options) {
        ByteArrayOutputStream baos = null;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (bitmap == null) {
            return null;
        } else {
            // Quality outside 0..100 falls back to 80. The whole JPEG is held in memory and
            // returned as a stream over that byte array.
            if (options < 0 || options > 100) {
                options = DEFAULT_COMPRESS_OPTIONS;
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, options, baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    baos.toByteArray());
            return bais;
        }
    }

    /**
     * 把输入流的图片存到本地磁盘
     *
     * @param imageStream
     * @throws IOException
     */
    public static void saveStreamToDisc(InputStream imageStream, OutputStream os)
            throws IOException {

        BufferedInputStream input = new BufferedInputStream(imageStream);
        BufferedOutputStream output = new BufferedOutputStream(os);
        // Copies in 5 KB chunks until read returns -1.
        byte[] data = new byte[5 * 1024];
        int length = -1;
        while ((length = input.read(data)) != -1) {
            output.write(data, 0, length);
        }
        output.flush();
        // Closes both buffers and also the caller's own streams, so neither can be used after this
        // method returns.
        input.close();
        output.close();
        os.close();
        imageStream.close();
    }

    /**
     * 按要求的宽高缩放图片，压缩为JPEG后保存到指定目录
     *
     * @param srcPath
     * @return 新文件路径，失败时为null
     */
    public static String scaleBitmapFile(String srcPath, String savePath, int reqWidth, int reqHeight, int[] size) {
        Bitmap newBitmap = null;
        boolean srcImageNotExisted = !new File(srcPath).exists();
        if (srcImageNotExisted) {
            return null;
        }
        // 计算倍数
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels; the
        // bitmap it returns is not used.
        opts.inJustDecodeBounds = true;
        Bitmap tempBitmap = BitmapFactory.decodeFile(srcPath, opts);
        opts.inSampleSize = calculateInSampleSize2(opts, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;

        // The second decode allocates pixels, downsampled by inSampleSize.
        tempBitmap = BitmapFactory.decodeFile(srcPath, opts);
        newBitmap = tempBitmap;

        // The output keeps the source file name (the text after the last slash) and is appended
        // straight to savePath, so savePath needs a trailing separator. The content is JPEG
        // whatever extension the name has.
        String fileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
        String newFilePath = savePath + fileName;
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(newFilePath);
            saveStreamToDisc(compressToStream(newBitmap, DEFAULT_COMPRESS_OPTIONS),
                    outputStream);
            outputStream.flush();
        } catch (Exception e) {
            // Any failure while writing makes the method return null instead of a path.
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newFilePath;
    }

    /**
     * Tells the media scanner about a new picture file, so that the gallery shows it.
     */
    public static void scanPhotos(String path, Context context) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Saves the bitmap as ALBUM_PATH + name + ".jpg"; with scan, the gallery is told about it.
     */
    public static void saveBitmapToDisc(Context context, Bitmap bitmap, String name, boolean scan) {
        File dir = new File(ALBUM_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = ALBUM_PATH + name + ".jpg";
        try {
            // FileOutputStream replaces any existing file with the same name; if writing fails,
            // the method returns before scanning.
            saveStreamToDisc(compressToStream(bitmap, DEFAULT_COMPRESS_OPTIONS), new FileOutputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (scan) {
            scanPhotos(path, context);
        }
    }

    public static Bitmap toPadBitmap(Bitmap bitmap,int x,int y){

        int paddingX = DPIUtil.dip2px(x);
        int paddingY = DPIUtil.dip2px(y);
        // x and y are total padding in dp. The new bitmap is larger by their pixel values, and the
        // original is drawn at half of each so it sits centred. Example: a 100x100 bitmap with 20
        // px of x padding becomes 120 px wide and is drawn from x = 10.
        Bitmap padBitmap = Bitmap.createBitmap(bitmap.getWidth()+paddingX,bitmap.getHeight()+paddingY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padBitmap);
        // Fills the background with a light colour at alpha 12 out of 255, so it is nearly
        // transparent.
        canvas.drawARGB(12,251,251,251);
        canvas.drawBitmap(bitmap,paddingX/2,paddingY/2,new Paint(Paint.FILTER_BITMAP_FLAG));
        return padBitmap;

    }

}
