/*
 * Runs the app's one-time startup only in the main process or in a process whose name contains
 * ":mcrash"; any other process skips it. attachBaseContext starts the launch timer, then onCreate
 * refreshes the privacy-dialog flag before init, because the event SDK setup inside init reads
 * that flag. init sets the companion instance, hands off to MerchantInitial, configures the event
 * and UI SDKs, starts activity tracking and front/back monitoring, and finally reports launch
 * time. Lifecycle callbacks keep currentActivity and mainActivityRunning current. Under memory
 * pressure, Fresco's memory caches are cleared and any error from that is dropped.
 */
package com.calterio.merchant

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import com.calterio.base.sdk.activity.BaseActivity
import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.base.sdk.filer.Filer
import com.calterio.base.sdk.utils.DisplayUtils
import com.calterio.base.sdk.utils.MfwDeviceIdUtil
import com.calterio.base.sdk.utils.ProtocolHelper
import com.calterio.core.eventsdk.GeneralPerformanceEvent
import com.calterio.core.eventsdk.MfwEventConfig
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.base.sdk.events.EventCallBack
import com.calterio.core.eventsdk.utils.PerformanceUtils
import com.calterio.base.leaveapp.AppFrontBackManager
import com.calterio.core.login.LoginCommon
import com.calterio.im.sdk.ImSdk
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.events.PageConfig
import com.calterio.merchant.utils.getProcessName
import com.calterio.ui.sdk.UiSdk
import env.AppEnv
import eventcheck.EventCheckService
import kotlin.properties.Delegates

class MerchantApplication : Application() {

    private val TAG = "MainApplication"
    /**
     * Compared against each activity's fully qualified component class name, so it must match the
     * class name exactly.
     */
    val MAIN_ACTIVITY_NAME = "com.calterio.merchant.main.MainActivity"

    /**
     * isNeedInit needs needInit true and hasInit false, so a repeated init call on the same object
     * does nothing.
     */
    private var needInit = false
    private var hasInit = false


    /**
     * Set each time a BaseActivity resumes; resuming any other Activity type leaves it unchanged.
     */
    var currentActivity: BaseActivity? = null

    /**
     * Set true when the main activity is created and false when one is destroyed.
     */
    var mainActivityRunning = false

    private val appFrontBackHelper = AppFrontBackManager()

    companion object {
        // Delegates.notNull throws IllegalStateException if this is read before init assigns it,
        // which is always the case in processes that skip init.
        var instance: MerchantApplication by Delegates.notNull()
    }

    private fun init() {
        needInit = checkNeedInit()
        if (isNeedInit()) {
            // Assigned only in processes that pass the process check.
            instance = this
            AppCommon.isDebug = LoginCommon.isDebug()
            AppEnv.init(this)
            // The debug flag passed here is the literal false; LoginCommon.isDebug() only drives
            // AppCommon.isDebug and the check tool below.
            MerchantInitial.init(this, "D2601.0", false)
            initEventSDK()
            initUiSdk()
            monitorActivity()
            appFrontBackHelper.register(this)

            //初始完成
            hasInit = true
            //记录app启动时长
            sendLaunchTime()
            //开启调试工具
            if (LoginCommon.isDebug()) {
                // Started only in debug builds; the click listener given next ignores all three of
                // its arguments.
                EventCheckService.start(this)
                EventCheckService.setClickListener { _, _, _ -> }
            }
        }
    }

    private fun initEventSDK() {
        val context = AppEnv.getApplication()
        // Page attribute configs are added, IM SDK's first and then the app's own, before
        // MfwEventFacade.init runs.
        PageEventCollection.addPageAttributeModels(ImSdk.getInstance().eventPageConfig)
        PageEventCollection.addPageAttributeModels(PageConfig())
        // The device id is read from an ".identity/" folder under the SD-card Cache path, and
        // uncaught exceptions are captured by the event SDK.
        val mfwEventConfig = MfwEventConfig.Builder(context, EventCallBack.getInstance())
            .setOpenUuid(LoginCommon.getOpenUuid())
            .setChannelName(LoginCommon.getChannel())
            .setUserAgent(LoginCommon.getUserAgent())
            .setPrivacyAgree(ProtocolHelper.needShowPermissionDialog)
            .setMDID(
                MfwDeviceIdUtil.getMfwDID(
                    Filer.getFilePathOnSDCard(
                        "Cache",
                        true
                    ) + ".identity/",
                    context
                )
            )
            .setCatchUncaughtExceptions(true)
            .setPrivacyAgree(ProtocolHelper.isProtocolAgree(context))
        MfwEventFacade.init(mfwEventConfig.debugEnable(false).build())
    }

    private fun initUiSdk() {
        // Stored in AppCommon first, then handed to UiSdk, so both hold the same value.
        AppCommon.STATUS_BAR_HEIGHT = DisplayUtils.getStatusBarHeightFromResources(this)
        UiSdk.setStatusBarHeight(AppCommon.STATUS_BAR_HEIGHT)
        UiSdk.setContext(this)
    }

    private fun clearFresco() {
        // Clears only memory caches; disk caches are left as they are.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches()
    }

    private fun checkNeedInit(): Boolean {
        val packageName = packageName
        // The lookup by pid may return null, which fails the ":mcrash" branch below.
        val processName = getProcessName(android.os.Process.myPid())
        // && binds tighter than ||; e.g. "com.calterio.merchant" and
        // "com.calterio.merchant:mcrash" both pass, while "com.calterio.merchant:push" fails.
        return packageName == processName || processName != null && processName.contains(
            ":mcrash"
        )
    }

    private fun isNeedInit(): Boolean = !hasInit && needInit

    private fun monitorActivity() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Any destroyed instance of the main activity clears the flag.
                if (MAIN_ACTIVITY_NAME == activity.componentName.className) {
                    mainActivityRunning = false
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (MAIN_ACTIVITY_NAME == activity.componentName.className) {
                    mainActivityRunning = true
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is BaseActivity) {
                    currentActivity = activity
                }
            }
        })
    }

    /**
     * 启动计时
     */
    private fun sendLaunchTime() {
        // Marks the end of application init; the cost is measured from attachApplication in
        // attachBaseContext, and it is reset after sending so a positive value is reported once.
        PerformanceUtils.doneInitApplication()
        val time = PerformanceUtils.getApplicationInitCost()
        if (time > 0) {
            GeneralPerformanceEvent.sendLaunchingTimerEvent(time)
            PerformanceUtils.resetApplicationCost()
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so timing starts before any init work.
        ProReflectTools.init(base)
        PerformanceUtils.attachApplication()
    }

    private fun updateProtocolStatus() {
        // Writes the computed value back into the shared field that initEventSDK reads through
        // setPrivacyAgree, so this must run before init.
        val showPermission = ProtocolHelper.needShowPermissionDialog(this)
        ProtocolHelper.needShowPermissionDialog = showPermission
    }

    override fun onCreate() {
        super.onCreate()
        updateProtocolStatus()
        init()

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_RUNNING_LOW is 10, so RUNNING_CRITICAL (15), UI_HIDDEN (20), BACKGROUND
        // (40), MODERATE (60) and COMPLETE (80) all clear caches, while RUNNING_MODERATE (5) does
        // not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try {
                // Any Throwable from Fresco, such as one raised when it hasn't been initialized in
                // this process, is dropped.
                clearFresco()
            } catch (t: Throwable) {
                //ignore
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            // Same cleanup as onTrimMemory, run here on every low-memory call.
            clearFresco()
        } catch (t: Throwable) {
            //ignore
        }
    }

}
