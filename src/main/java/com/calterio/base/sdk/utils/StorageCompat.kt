/*
 * Copies and inspects images on Android storage, and asks for storage permission only on versions
 * before Q. saveImageFileTo takes a file path or a content URI. It decodes through BitmapUtils
 * with a 2048x2048 bound, rotates file-based images by their EXIF value, compresses the result and
 * writes it to a new file in the target directory. The helper methods classify paths by prefix,
 * read image bounds through a read-only descriptor, and turn plain paths into Uri values.
 * createCommonDir prepares folders under DirUtils.rootPath.
 */
package com.calterio.base.sdk.utils

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import com.calterio.base.utils.BitmapUtils
import com.calterio.base.utils.UrlUtils
import com.calterio.core.permission.requestPermissions
import storage.DirUtils
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * description: 适配androidQ存储的工具类
 */
object StorageCompat {
    @JvmStatic
    fun isAndroidQ(): Boolean {
        // True only on API 29 exactly, not on later versions.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun checkSandbox(context: Context, callBack: (isPass: Boolean) -> Unit) {
        // From Q on, the callback gets true without asking. Below Q, both storage permissions are
        // requested and the callback receives the grant result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callBack(true)
        } else {
            context.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE),
                onGranted = { callBack(true) },
                onDenied = { callBack(false) }
            )
        }
    }

    @JvmStatic
    fun createCommonDir() {
        try {
            // No separator is added when joining, so a rootPath of "/a/b/" gives
            // "/a/b/.imagecache/".
            var path = DirUtils.rootPath
            var dir = File("$path.imagecache/")
            if (!dir.exists()) {
                // When the cache folder is absent, the root path itself is created; mkdirs also
                // builds any missing parents.
                dir = File("$path")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }

            // The .nomedia entry is created as a directory under the root.
            dir = File("$path.nomedia/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so callers get no failure signal.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        title: String,
        description: String? = null
    ) {
        // The bitmap is inserted into the MediaStore images collection; the returned URI string is
        // discarded.
        MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, description)
    }


    /**
     * 保存图片文件到指定目录，并返回文件路径
     * @param context Context
     * @param srcPath String
     * @param dstDir String
     * @param name String?
     * @return String?
     */
    @JvmStatic
    fun saveImageFileTo(context: Context, srcPath: String, dstDir: String, name: String?): String? {
        // Delegates with useCache set to false.
        return saveImageFileTo(context, srcPath, dstDir, name, false)
    }

    /**
     * 解码图片（必要时按exif旋转）并保存到指定目录，返回文件路径，失败返回null
     * @param context Context
     * @param srcPath String
     * @param dstDir String
     * @param name String?
     * @param useCache Boolean
     * @return String?
     */
    @JvmStatic
    fun saveImageFileTo(
        context: Context,
        srcPath: String,
        dstDir: String,
        name: String?,
        useCache: Boolean
    ): String? {
        if (TextUtils.isEmpty(srcPath)) {
            // An empty source gives "", while a failed decode or write gives null, so callers must
            // handle both.
            return ""
        }
        val uri = if (isContentUri(srcPath)) Uri.parse(srcPath) else null
        val dirFile = File(dstDir)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // The name is the nanoTime digits followed by name. For example, name "a.jpeg" at
        // 123456789 gives "123456789a.jpeg", and a null name appends "null".
        val targetFile = File(dstDir, System.nanoTime().toString() + name)
        if (targetFile.exists()) {
            // An existing file's path is returned without being rewritten.
            return targetFile.absolutePath
        }
        var bitmap = if (uri != null) {
            BitmapUtils.decodeSampledUri(context, uri, 2048, 2048, false, useCache)
        } else {
            BitmapUtils.decodeSampledFile(srcPath, 2048, 2048, false, useCache)
        }
        if (bitmap == null) return null
        if (uri == null) {
            // EXIF is read only for file paths, because readExifRotation takes a path.
            val rotation = BitmapUtils.readExifRotation(srcPath)
            if (rotation != 0) {
                val m = Matrix()
                // Rotation is around the centre, and createBitmap returns the rotated bounding
                // box, so a 2048x1536 bitmap turned 90 degrees becomes 1536x2048.
                m.setRotate(rotation.toFloat(), bitmap.width.toFloat() / 2, bitmap.height / 2f)
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    m,
                    true
                )
            }
        }
        // Exceptions while compressing, opening the output stream or copying all yield null.
        return try {
            bitmap = BitmapUtils.compressUnderSize(bitmap, 2048)
            BitmapUtils.copyStream(bitmap, FileOutputStream(targetFile))
            targetFile.absolutePath
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun isContentUri(uri: String?): Boolean {
        // Null or non-content strings give false.
        return uri?.startsWith("content://") == true
    }

    @JvmStatic
    fun isContentPath(path: String): Boolean {
        // Only a "/mnt" prefix check; nothing is opened.
        return path.startsWith("/mnt")
    }

    @JvmStatic
    fun makeImageFileName(contentUri: String): String {
        // Appends ".jpeg" to whatever UrlUtils.fileName returns.
        return UrlUtils.fileName(contentUri) + ".jpeg"
    }


    private fun getBitmapFromUri(
        context: Context,
        src: String,
        opts: BitmapFactory.Options? = null
    ): Bitmap? {
        try {
            // If the resolver returns null, the !! throws, and the catch below turns that into a
            // null result.
            val parcelFileDescriptor =
                context.contentResolver.openFileDescriptor(Uri.parse(src), "r")!!
            val fileDescriptor = parcelFileDescriptor.fileDescriptor
            val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts)
            parcelFileDescriptor.close()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getImageSizeFromUri(context: Context, contentUri: String): Point {
        // Stays (0,0) when no descriptor is returned or the URI is not found.
        val result = Point(0, 0)
        try {
            val options = BitmapFactory.Options()
            // Only outWidth and outHeight are filled; no pixels are allocated.
            options.inJustDecodeBounds = true
            val fileDescriptor =
                context.contentResolver.openFileDescriptor(Uri.parse(contentUri), "r")
            if (fileDescriptor != null) {
                BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, options)
                closeSafely(fileDescriptor)
                result.x = options.outWidth
                result.y = options.outHeight
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return result
    }



    @JvmStatic
    fun closeSafely(fd: Closeable?) {
        // Null is a no-op, and an IOException on close is printed, not thrown.
        if (fd != null) {
            try {
                fd.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun getFileUri(path: String?): Uri {
        return if (TextUtils.isEmpty(path)) {
            Uri.EMPTY
        } else if (path!!.startsWith("/")) {
            Uri.parse("file://$path")
        } else {
            Uri.parse(path)
        }
    }
}
