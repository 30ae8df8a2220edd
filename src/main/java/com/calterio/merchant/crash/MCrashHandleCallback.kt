/*
 * Crash callback that attaches the current user's auth state to each crash report and supplies a
 * fixed extra payload. Both hooks are synchronized on the instance, so simultaneous crash reports
 * are handled one at a time.
 */
package com.calterio.merchant.crash

import com.calterio.merchant.userauth.UserAuthManager
import com.tencent.bugly.crashreport.CrashReport

class MCrashHandleCallback : CrashReport.CrashHandleCallback() {

    @Synchronized
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): MutableMap<String, String> {
        // LinkedHashMap keeps insertion order: im, seller, then shop. With no auth status the map
        // is returned empty, and shop is added only when a current shop exists.
        val onCrashHandleStart = LinkedHashMap<String, String>()
        val currentUserAuthStatus = UserAuthManager.currentUserAuthStatus
        if (currentUserAuthStatus != null) {
            onCrashHandleStart["im"] = currentUserAuthStatus.imAuth.toString()
            onCrashHandleStart["seller"] = currentUserAuthStatus.sellerAuth.toString()
            UserAuthManager.getCurrentShop()?.let {
                onCrashHandleStart["shop"] = it.toString()
            }
        }
        return onCrashHandleStart
    }


    @Synchronized
    override fun onCrashHandleStart2GetExtraDatas(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): ByteArray {
        // Encodes a fixed string as UTF-8; if that throws, the base class supplies the bytes
        // instead.
        return try {
            "Extra data.".toByteArray(charset("UTF-8"))
        } catch (e: Exception) {
            super.onCrashHandleStart2GetExtraDatas(
                crashType,
                errorType,
                errorMessage,
                errorStack
            )
        }
    }

}
