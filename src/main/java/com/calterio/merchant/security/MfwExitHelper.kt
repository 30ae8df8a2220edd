package com.calterio.merchant.security

import android.os.Process
import com.calterio.base.sdk.utils.MfwActivityManager

/**
 * Ends the app: closes every screen and the process. The system then starts the app again for a screen started just
 * before (PrivacyActivity starts the login page).
 */
object MfwExitHelper {
    @JvmStatic
    fun exit() {
        // Every screen is finished before the process is killed.
        MfwActivityManager.getInstance().popAll()
        Process.killProcess(Process.myPid())
    }
}
