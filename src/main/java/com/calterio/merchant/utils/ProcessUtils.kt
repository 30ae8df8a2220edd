/*
 * Reads the current process name from /proc/<pid>/cmdline. If reading fails, it falls back to
 * Application.getProcessName() on API 28 and above, and otherwise returns null.
 */
package com.calterio.merchant.utils

import android.app.Application
import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun getProcessName(pid: Int): String? {
    var reader: BufferedReader? = null
    try {
        reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
        var processName = reader.readLine()
        if (!TextUtils.isEmpty(processName)) {
            // cmdline ends its arguments with NUL characters, and this trim removes them along
            // with spaces.
            processName = processName.trim { it <= ' ' }
        }
        return processName
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        // A host without a /proc entry for the pid (Robolectric's pid is 0): the name the system gives
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
    } finally {
        try {
            // The reader is closed in finally, including when the fallback return runs.
            reader?.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
    // This is reached only after a failed read on API levels below 28.
    return null
}
