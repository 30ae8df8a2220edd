/*
 * Static helpers for Android file storage: they resolve app-specific and shared external
 * directories, report external storage capacity in whole megabytes, and read or write raw bytes,
 * bitmaps and Kryo-serialized objects either on external storage or in the app's internal files
 * area. The capacity methods and every external writer first check isExternalStorageWritable. The
 * capacity methods and writeFileToExternalStorageDirectory get their base path from
 * getExternalStorageRootDirectory, which resolves to the app's external files directory through
 * getSanBoxRootPath. The byte and bitmap readers return null on failure, and writers return false
 * for the failures they catch, logging under TAG instead of throwing. No mutable state is shared,
 * so calls can come in any order.
 */
package com.calterio.base.sdk.filer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import env.AppEnv;

/**
 * Package-private with a private constructor, so it is never instantiated and is reachable only
 * through its static methods from inside this package.
 */
class FileManagerHelper {
    private static final String TAG = "FileManagerHelper";
    /**
     * These messages are appended directly to the path in the readers' log lines.
     */
    private static final String FILE_NOT_FOUND = "文件不存在";
    private static final String READ_FAILED = "读取失败";
    private static final String SAVE_FAILED = "保存失败";

    private FileManagerHelper() {
    }

    // =================================================================================================================
    // 目录相关
    // =================================================================================================================

    public static String getExternalPrivateCacheDirectory(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, and in that case
        // this call throws NullPointerException.
        return context.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * @param type Public Type: {@link android.os.Environment #DIRECTORY_ALARMS,
     *             #DIRECTORY_DCIM, #DIRECTORY_DOWNLOADS, #DIRECTORY_MOVIES,
     *             #DIRECTORY_MUSIC, #DIRECTORY_NOTIFICATIONS,
     *             #DIRECTORY_PICTURES, #DIRECTORY_PODCASTS, #DIRECTORY_RINGTONES}
     */
    public static String getExternalPrivateFilesDirectory(Context context,
                                                          String type) {
        // A null type gives the root of the app's external files directory, and a non-null type
        // gives a subdirectory of it; a null result from getExternalFilesDir throws
        // NullPointerException here.
        return context.getExternalFilesDir(type).getAbsolutePath();
    }

    /**
     * @param type Public Type: {@link android.os.Environment #DIRECTORY_ALARMS,
     *             #DIRECTORY_DCIM, #DIRECTORY_DOWNLOADS, #DIRECTORY_MOVIES,
     *             #DIRECTORY_MUSIC, #DIRECTORY_NOTIFICATIONS,
     *             #DIRECTORY_PICTURES, #DIRECTORY_PODCASTS, #DIRECTORY_RINGTONES}
     */
    public static String getExternalPublicDirectory(String type) {
        // Unlike getPublicDirectoryRootDirectory, this does not check the mount state, so it
        // returns a path even when storage is not mounted.
        File file = Environment.getExternalStoragePublicDirectory(type);
        return file.toString();
    }

    // =================================================================================================================
    // 存储空间相关
    // =================================================================================================================

    /**
     * @return 外部存储可供应用使用的空间大小, 不包含预留给系统的空间
     */
    public static long getExternalStorageAvailableSize() {
        // If storage is not mounted writable, size stays 0 and 0 is returned, which a caller
        // cannot tell apart from a full volume.
        long size = 0;
        if (isExternalStorageWritable()) {
            StatFs statFs = new StatFs(getExternalStorageRootDirectory());
            // StatFs reports on the whole filesystem that holds the app's files directory, not on
            // the app's usage; both factors are long, so the product is computed in 64 bits.
            size = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }
        // Two integer divisions truncate to whole megabytes, e.g. 3,000,000 bytes becomes 2929 KB
        // and then 2 MB.
        return size / 1024 / 1024; // 返回以MB为单位
    }

    /**
     * @return 外部存储空闲空间大小, 包含预留给系统的空间
     */
    public static long getExternalStorageFreeSize() {
        long size = 0;
        if (isExternalStorageWritable()) {
            StatFs statFs = new StatFs(getExternalStorageRootDirectory());
            // This counts free blocks including those reserved for the system, whereas
            // getExternalStorageAvailableSize counts only blocks the app may use.
            size = statFs.getFreeBlocksLong() * statFs.getBlockSizeLong();
        }
        return size / 1024 / 1024; // 返回以MB为单位
    }

    /**
     * Despite the name, this returns the app's external files directory, not the device storage
     * root, and returns null when storage is not mounted writable.
     */
    public static String getExternalStorageRootDirectory() {
        String dir = null;
        if (isExternalStorageWritable()) {
            dir = getSanBoxRootPath(AppEnv.getContext());
        }
        return dir;
    }

    public static long getExternalStorageSize() {
        long size = 0;
        if (isExternalStorageWritable()) {
            StatFs statFs = new StatFs(getExternalStorageRootDirectory());
            // This is the total block count, so the result is the capacity of the whole volume in
            // MB, truncated the same way.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        }
        return size / 1024 / 1024; // 返回以MB为单位
    }

    /**
     * @param type Public Type: {@link android.os.Environment #DIRECTORY_ALARMS,
     *             #DIRECTORY_DCIM, #DIRECTORY_DOWNLOADS, #DIRECTORY_MOVIES,
     *             #DIRECTORY_MUSIC, #DIRECTORY_NOTIFICATIONS,
     *             #DIRECTORY_PICTURES, #DIRECTORY_PODCASTS, #DIRECTORY_RINGTONES}
     */
    public static String getPublicDirectoryRootDirectory(String type) {
        // Returns null instead of a path when storage is not mounted writable, so callers must
        // handle null.
        if (isExternalStorageWritable()) {
            File file = Environment.getExternalStoragePublicDirectory(type);
            return file.getAbsolutePath();
        } else {
            return null;
        }

    }

    /**
     * 返回沙箱里根路径 (应用外部存储 files 目录)
     */
    public static String getSanBoxRootPath(Context context) {
        File file = context.getExternalFilesDir(null);
        // getExternalFilesDir(null) returns null when shared storage is unavailable; this turns
        // that into an immediate NullPointerException instead of a failure later on.
        Objects.requireNonNull(file);
        return file.getAbsolutePath();
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable here, while isExternalStorageWritable accepts only
        // MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    // =================================================================================================================
    // 文件相关
    // =================================================================================================================

    public static boolean isFileExist(String url) {
        // url is a plain filesystem path, not a URI, and exists() is also true for a directory.
        File file = new File(url);
        return file.exists();
    }

    public static Bitmap readBitmapFromExternalStorageFile(String url) {
        Bitmap bitmap = null;
        // The whole file is read into memory before decoding; null results both when the file
        // cannot be read and when the bytes are not a decodable image.
        byte[] b = readFileFromExternalStorageDirectory(url);

        if (b != null) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * The path is used as given, with no storage-state check; a missing file raises
     * FileNotFoundException, which is an IOException and is caught below.
     */
    public static byte[] readFileFromExternalStorageDirectory(String url) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;

        try {
            File file2Read = new File(url);
            // Data is copied in 8 KB chunks into an in-memory buffer, so the whole file must fit
            // in memory.
            byte[] wByte = new byte[8192];
            int n;
            // 打开相应的入口和出口
            bis = new BufferedInputStream(new FileInputStream(file2Read));
            // 从文件读出数据
            while ((n = bis.read(wByte)) != -1) {
                bos.write(wByte, 0, n);
                bos.flush();
            }
            // Returning from inside try still runs finally, which closes both streams before the
            // array reaches the caller.
            return bos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, url + READ_FAILED);
        } finally {
            try {
                bos.close();
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Log.e(TAG, url + READ_FAILED);
            }
        }

        return null;
    }

    /**
     * url is a file name in the app's internal files directory; openFileInput rejects names that
     * contain a path separator with an IllegalArgumentException, which is not caught here.
     */
    public static byte[] readFileFromInternalStorageDirectory(Context context, String url) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;

        try {
            byte[] wByte = new byte[8192];
            int n;
            // 打开相应的入口和出口
            bis = new BufferedInputStream(context.openFileInput(url));
            // 从文件读出数据
            while ((n = bis.read(wByte)) != -1) {
                bos.write(wByte, 0, n);
                bos.flush();
            }
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            // A missing file gets its own debug-level message here, while the external reader logs
            // every failure at error level.
            Log.d(TAG, url + FILE_NOT_FOUND);
        } catch (IOException e) {
            Log.d(TAG, url + READ_FAILED);
        } finally {
            try {
                bos.close();
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Log.d(TAG, url + READ_FAILED);
            }
        }
        return null;
    }

    public static Object readObjectFromInternalStorage(Context context, String url, @SuppressWarnings("rawtypes") Class type) {
        // A new Kryo instance is built and the given class registered on each call; the file must
        // hold that class's data as written by writeObjectToInternalStorage.
        Kryo kryo = new Kryo();
        kryo.register(type);

        Input input = null;

        try {
            // 打开相应的入口和出口
            input = new Input(context.openFileInput(url));
            // 从文件读出数据
            return kryo.readObject(input, type);
        } catch (FileNotFoundException e) {
            Log.d(TAG, url + FILE_NOT_FOUND);
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Returns false both when nothing exists at the path and when deletion fails; File.delete does
     * not recurse, so a directory is removed only if it is empty.
     */
    public static boolean removeFile(String url) {
        File file = new File(url);
        if (file.exists()) {
            try {
                return file.delete();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean removeInternalFile(Context context, String url) {
        // url is a name in the app's internal files directory; the result is false if no such file
        // existed or it could not be deleted.
        return context.deleteFile(url);
    }

    // =================================================================================================================
    // 写入文件
    // =================================================================================================================

    private static boolean writeBitmapToDirectory(Bitmap bitmap, String dir, String fileName) {
        boolean result = true;
        if (isExternalStorageWritable()) {
            // Missing directories are created here; if that fails, writing fails with a logged
            // IOException.
            File file = new File(dir);
            file.mkdirs();
            OutputStream out = null;

            try {
                // 打开相应的入口和出口
                out = new BufferedOutputStream(new FileOutputStream(
                        new File(file,fileName)));

                // The format is chosen by whether ".png" or ".PNG" appears anywhere in the name,
                // e.g. "a.png.tmp" is saved as PNG, while "a.Png" or "a.webp" is saved as JPEG;
                // quality 100 matters only for JPEG because PNG is lossless.
                if (fileName.contains(".png") || fileName.contains(".PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }

                out.flush();
            } catch (IOException e) {
                Log.d(TAG, fileName + "保存失败");
                result = false;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.d(TAG, fileName + "保存失败");
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public static boolean writeBitmapToExternalStorageDirectory(Bitmap bitmap, String dir, String fileName) {
        // If storage is not writable, the root is null and the path starts with the text "null",
        // but writeBitmapToDirectory then returns false before using it.
        return writeBitmapToDirectory(bitmap, getExternalStorageRootDirectory() + File.separator + dir, fileName);
    }

    /**
     * This does not go through getExternalStorageRootDirectory, but the writability check still
     * happens inside writeBitmapToDirectory.
     */
    public static boolean writeBitmapToInternalExternalStoragePrivateDirectory(Context context, Bitmap bitmap, String dir, String fileName) {
        // Writes under the app's Pictures files directory; the subdirectory is created if missing.
        return writeBitmapToDirectory(bitmap, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + dir, fileName);
    }

    public static boolean writeFileToExternalStorageDirectory(byte[] buffer, String dir, String fileName) {
        boolean result = true;
        if (isExternalStorageWritable()) {
            File file = null;
            // dir is relative to the app's external files directory, e.g. dir "logs" with fileName
            // "a.txt" writes logs/a.txt under it; FileOutputStream truncates any existing file of
            // that name.
            file = new File(getExternalStorageRootDirectory() + File.separator + dir);
            // Unlike most other writers, this one creates missing parent directories first and
            // reports false if that fails.
            if (!file.exists() && !file.mkdirs()) {
                result = false;
            } else {
                OutputStream out = null;
                try {
                    // 打开相应的入口和出口
                    out = new BufferedOutputStream(new FileOutputStream(
                            new File(file,fileName)));
                    // 读出数据写入到文件
                    out.write(buffer);
                    out.flush();
                } catch (IOException e) {
                    Log.d(TAG, fileName + "保存失败");
                    result = false;
                } finally {
                    try {
                        if (null != out) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, fileName + "保存失败");
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public static boolean writeFileToExternalStoragePrivateCacheDirectory(Context context, byte[] buffer, String fileName) {
        boolean result = true;
        if (isExternalStorageWritable()) {
            OutputStream out = null;
            // The file is written directly in the external cache directory, with no subdirectory.
            File file = context.getExternalCacheDir();
            try {
                // 打开相应的入口和出口
                out = new BufferedOutputStream(new FileOutputStream(
                        new File(file,fileName)));
                // 读出数据写入到文件
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, fileName + "保存失败");
                result = false;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failure to close is only printed and leaves result unchanged, so true
                        // can still be returned.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public static boolean writeFileToExternalStoragePrivateDirectory(Context context, byte[] buffer, String dir, String fileName) {
        boolean result = true;
        if (isExternalStorageWritable()) {
            OutputStream out = null;
            // dir is passed to getExternalFilesDir as its type argument, so it names a
            // subdirectory of the app's external files directory that this call creates if needed.
            File file = context.getExternalFilesDir(dir);
            try {
                // 打开相应的入口和出口
                out = new BufferedOutputStream(new FileOutputStream(
                        new File(file,fileName)));
                // 读出数据写入到文件
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                Log.d(TAG, fileName + "保存失败");
                result = false;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.d(TAG, fileName + "保存失败");
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @param type Public Type: {@link android.os.Environment #DIRECTORY_ALARMS,
     *             #DIRECTORY_DCIM, #DIRECTORY_DOWNLOADS, #DIRECTORY_MOVIES,
     *             #DIRECTORY_MUSIC, #DIRECTORY_NOTIFICATIONS,
     *             #DIRECTORY_PICTURES, #DIRECTORY_PODCASTS, #DIRECTORY_RINGTONES}
     */
    public static boolean writeFileToExternalStoragePublicDirectory(byte[] buffer, String type, String fileName) {
        // type names a shared public directory, such as Environment.DIRECTORY_DOWNLOADS, and the
        // file is placed directly in it.
        boolean result = true;
        if (isExternalStorageWritable()) {
            File file = null;
            // A missing public directory is created here; if that fails, writing fails.
            file = Environment.getExternalStoragePublicDirectory(type);
            file.mkdirs();
            OutputStream out = null;
            try {
                // 打开相应的入口和出口
                out = new BufferedOutputStream(new FileOutputStream(
                        new File(file,fileName)));
                // 读出数据写入到文件
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, fileName + "保存失败");
                result = false;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, fileName + "保存失败");
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public static boolean writeFileToInternalStorage(Context context, byte[] buffer, String fileName) {
        boolean result = true;
        FileOutputStream fos = null;

        try {
            // 打开相应的入口和出口
            fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            // 读出数据写入到文件
            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, fileName + "保存失败");
            result = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, fileName + "保存失败");
                }
            }

        }
        return result;
    }

    public static boolean writeObjectToInternalStorage(Context context, Object object, String fileName) {
        boolean result = true;
        FileOutputStream fos = null;

        // writeObject stores only the field data, not the class name, so reading back needs the
        // same class passed to readObjectFromInternalStorage.
        Kryo kryo = new Kryo();

        Output output = null;

        try {
            // 打开相应的入口和出口
            fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            output = new Output(fos);

            // 读出数据写入到文件
            kryo.writeObject(output, object);
        } catch (FileNotFoundException e) {
            Log.d(TAG, fileName + "保存失败");
            result = false;
        } finally {
            if (output != null) {
                // Closing the Output flushes Kryo's buffer into the file stream and closes that
                // stream too; without the close, buffered bytes would not reach the file.
                output.close();
            }
        }
        return result;
    }

}
