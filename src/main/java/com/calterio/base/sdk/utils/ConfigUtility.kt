/*
 * Wraps one named preferences file for typed key-value reads and writes, and stores whole objects
 * as Java-serialized files in the app's private storage. Each preference call forwards to SPUtil
 * with the same file name. The getters without a default fall back to false, 0 or 0L, and the
 * overloads further down take the caller's default. The object helpers catch every exception,
 * print it and carry on, so failures never reach the caller.
 */
package com.calterio.base.sdk.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.calterio.core.io.sharedpreferences.SPUtil

object ConfigUtility {
    /**
     * Every preference call in this object uses this file name, so clear() wipes all of these keys
     * together.
     */
    private val PREF_FILE = "mfw_merchant"

    //地址位置发生变化检查
    val NOTITY_LOCATION_CHANGE = "notify_location_change"

    //上次日志上传时间
    val LEATEST_PICTURE_CDN_LOG_UPLOAD_TIME = "LEATEST_PICTURE_CDN_LOG_UPLOAD_TIME"

    fun clear(context: Context) {
        SPUtil.clear(context, PREF_FILE)
    }

    /**
     * getFileStreamPath resolves the name inside the app's private files directory, which is the
     * same place openFileInput and openFileOutput use.
     */
    fun fileExists(context: Context, filename: String): Boolean {
        val file = context.getFileStreamPath(filename)
        return file != null && file.exists()
    }

    fun getBoolean(context: Context, key: String): Boolean {
        return SPUtil.getBoolean(context, PREF_FILE, key, false)
    }

    fun getInt(context: Context, key: String): Int {
        return SPUtil.getInt(context, PREF_FILE, key, 0)
    }

    fun getLong(context: Context, key: String): Long {
        return SPUtil.getLong(context, PREF_FILE, key, 0L)
    }

    /**
     * Returns null when the file is missing and also when opening or deserializing throws. Callers
     * cannot tell those cases apart, and they must cast the result themselves.
     */
    fun getObject(context: Context, name: String): Any? {
        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null

        try {
            if (!fileExists(context, name)) return null

            // If ObjectInputStream's constructor throws while reading the stream header, ois stays
            // null and only fis is closed in the finally block.
            fis = context.openFileInput(name)
            ois = ObjectInputStream(fis)
            return ois.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                ois?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getString(context: Context, key: String): String {
        return SPUtil.getString(context, PREF_FILE, key, "")
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        SPUtil.putBoolean(context, PREF_FILE, key, value)
    }

    fun putInt(context: Context, key: String, value: Int) {
        SPUtil.putInt(context, PREF_FILE, key, value)
    }

    fun putLong(context: Context, key: String, value: Long) {
        SPUtil.putLong(context, PREF_FILE, key, value)
    }

    fun putString(context: Context, key: String, s: String) {
        SPUtil.putString(context, PREF_FILE, key, s)
    }

    fun remove(context: Context, key: String) {
        SPUtil.remove(context, PREF_FILE, key)
    }

    /**
     * The object must be Serializable, or writeObject throws and the exception is only printed.
     * MODE_PRIVATE replaces any existing file of the same name.
     */
    fun saveObject(context: Context, name: String, `object`: Any) {
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null

        try {
            fos = context.openFileOutput(name, Context.MODE_PRIVATE)
            oos = ObjectOutputStream(fos)
            oos.writeObject(`object`)
            oos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The file stream is closed before the object stream; the object stream was
                // flushed after writing, so its buffered data has already reached the file.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These overloads let the caller pick the value returned for a missing key, unlike the
     * fixed-default getters above.
     */
    fun getBoolean(context: Context, key: String, value: Boolean): Boolean {
        return SPUtil.getBoolean(context, PREF_FILE, key, value)
    }

    fun getInt(context: Context, key: String, value: Int): Int {
        return SPUtil.getInt(context, PREF_FILE, key, value)
    }

    fun getLong(context: Context, key: String, value: Long): Long {
        return SPUtil.getLong(context, PREF_FILE, key, value)
    }

    fun getString(context: Context, key: String, defaultValue: String): String {
        return SPUtil.getString(context, PREF_FILE, key, defaultValue)
    }
}
