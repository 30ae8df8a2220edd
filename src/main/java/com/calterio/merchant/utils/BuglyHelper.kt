/*
 * Sets up Bugly crash reporting with a strategy filled from login and device data. It picks the
 * debug or release app key by the debug flag and tags reports with the user id when the user is
 * logged in.
 */
package com.calterio.merchant.utils

import android.content.Context
import com.calterio.core.login.LoginCommon
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.crash.MCrashHandleCallback
import com.tencent.bugly.crashreport.CrashReport

object BuglyHelper {
    @JvmStatic
    fun initBugly(context: Context) {
        val packageName = context.packageName

        val processName = getProcessName(android.os.Process.myPid())
        //注册回调监听
        val callback = MCrashHandleCallback()
        val strategy = CrashReport.UserStrategy(context)
        strategy.setCrashHandleCallback(callback)
        strategy.deviceID = LoginCommon.getOpenUuid()
        strategy.deviceModel = LoginCommon.HardwareModel
        strategy.appChannel = LoginCommon.Channel
        // Crash uploads are enabled only in the main process, whose name equals the package name,
        // or when the process name cannot be read.
        strategy.setUploadProcess(processName == null || processName == packageName)
        strategy.appVersion = LoginCommon.AppVerName
        strategy.appPackageName = LoginCommon.AppPackageName
        CrashReport.initCrashReport(context, if (AppCommon.isDebug) AppCommon.KEY_BUGLY_DEBUG else AppCommon.KEY_BUGLY, AppCommon.isDebug, strategy)
        CrashReport.setIsDevelopmentDevice(context, AppCommon.isDebug)
        // The user id is set only if the user is already logged in when this runs.
        if (LoginCommon.getLoginState()) {
            CrashReport.setUserId(context, LoginCommon.getUid()) //设置自定义用户ID
        }


    }
}
