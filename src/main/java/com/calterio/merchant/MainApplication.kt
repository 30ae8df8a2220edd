/*
 * Application delegate for Tinker that runs the app's one-time startup. At base-context attach it
 * installs Tinker through Beta, marks the performance attach point and may stop the finalizer
 * watchdog. onCreate then calls init, which runs only in the main process and only once, guarded
 * by needInit and hasInit. init sets up core login, crash reporting, push, the Fresco pipeline,
 * event tracking, the UI and IM SDKs, activity tracking and finally FlutterBoost. Lifecycle
 * callbacks keep currentActivity and mainActivityRunning up to date, and the FlutterBoost platform
 * reads currentActivity to route page jumps.
 */
package com.calterio.merchant

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.calterio.base.sdk.activity.BaseActivity
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.events.EventCallBack
import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.base.sdk.filer.Filer
import com.calterio.base.sdk.utils.DisplayUtils
import com.calterio.base.sdk.utils.MfwDeviceIdUtil
import com.calterio.core.MFWCore
import com.calterio.core.eventsdk.GeneralPerformanceEvent
import com.calterio.core.eventsdk.MfwEventConfig
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.core.eventsdk.utils.PerformanceUtils
import com.calterio.base.leaveapp.AppFrontBackManager
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.MReportExecutorDelivery
import com.calterio.core.login.UniLogin
import com.calterio.core.login.cookie.UniCookieStore
import com.calterio.im.sdk.ImSdk
import com.calterio.im.sdk.jump.UrlJump
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.eventbus.BaseEventBusIndex
import com.calterio.merchant.events.PageConfig
import com.calterio.merchant.main.MainActivity
import com.calterio.merchant.net.monitor.MFWDeliveryMonitor
import com.calterio.merchant.net.networkfetcher.MfwBaseNetworkFetcher
import com.calterio.merchant.router.AppJumpUrl
import com.calterio.merchant.userauth.UserAuthManager
import com.calterio.merchant.utils.getProcessName
import com.calterio.push.MPushManager
import com.calterio.push.PushConfiguration
import com.calterio.ui.sdk.UiSdk
import com.taobao.idlefish.flutterboost.interfaces.IPlatform
import com.taobao.idlefish.flutterboost.FlutterBoostPlugin
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.anno.DefaultLifeCycle
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.loader.app.TinkerApplication
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.umeng.commonsdk.UMConfigure
import io.flutter.view.FlutterMain
import kotlin.properties.Delegates

/**
 * Names the Application class that Tinker builds around this delegate, enables all Tinker features
 * and turns load verification off.
 */
@DefaultLifeCycle(application = "com.calterio.merchant.MApplication",
        flags = ShareConstants.TINKER_ENABLE_ALL,
        loadVerifyFlag = false)
class MainApplication(application: Application?, tinkerFlags: Int,
                      tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long,
                      applicationStartMillisTime: Long, tIntent: Intent?) :
        DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tIntent) {
    private val TAG = "MainApplication"
    /**
     * needInit comes from checkNeedInit at onCreate, and hasInit becomes true near the end of
     * init. Together they keep init from running outside the main process or running twice.
     */
    private var needInit = false
    private var hasInit = false

    /**
     * Most recently resumed BaseActivity, set by monitorActivity. Resumes of other activity types
     * leave it unchanged, and the FlutterBoost startActivity only routes when it is non-null.
     */
    var currentActivity: BaseActivity? = null

    private val appFrontBackHelper = AppFrontBackManager()

    /**
     * Compared against componentName.className in the lifecycle callbacks, so it must match
     * MainActivity's fully qualified name exactly.
     */
    val MAIN_ACTIVITY_NAME = "com.calterio.merchant.main.MainActivity"

    /**
     * True between MainActivity's created and destroyed callbacks, as tracked by monitorActivity.
     */
    var mainActivityRunning = false

    companion object {
        /**
         * Assigned only inside init, so it stays unset in non-main processes, and
         * Delegates.notNull throws IllegalStateException if it is read there.
         */
        var instance by Delegates.notNull<MainApplication>()
    }

    fun isTinkerApplication(context: Context): Boolean {
        return context is TinkerApplication
    }

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // Tinker is installed at base-context attach, which runs before onCreate and therefore
        // before init.
        Beta.installTinker(this)
        // Called at attach time so it comes before the doneInitApplication call that
        // sendLaunchTime makes near the end of init.
        PerformanceUtils.attachApplication()

        stopFinalizerWatchdogDaemon()
    }

    override fun onCreate() {
        super.onCreate()
        init()
    }


    private fun init() {
        // The process check comes first; without it, every process of the app would repeat the
        // whole SDK setup.
        needInit = checkNeedInit()

        if (isNeedInit()) {
            instance = this
            Filer.init("merchant")

            EventBusManager.addIndex(BaseEventBusIndex())
            com.calterio.base.b.a.a(getApplication())
            UniCookieStore.addPersistentCookieName("seller_user_identity_id")
            // Consumer key, authorizer and guest token are all set on the config before it is
            // passed to MFWCore.init.
            val initConfig = MFWCore.InitConfig()
                    .setOauthConsumerKey(AppCommon.KEY_OAUTH_CONSUMER)
            initConfig.setAuthorizer(AuthorizerImp())
            initConfig.setGuestToken(AppCommon.APP_GUEST_TOKEN)
            initConfig.setDevVersion("D1907.0")
            MFWCore.init(getApplication(), initConfig)
            // Read only after MFWCore.init; initBugly below depends on AppCommon.isDebug already
            // holding this value.
            AppCommon.isDebug = LoginCommon.isDebug()
            com.calterio.base.a.a(getApplication())
            initBugly()
            MReportExecutorDelivery.setExecutorDeliveryImpl(MFWDeliveryMonitor(getApplication()))
            val configuration = PushConfiguration(getApplication())
            configuration.setSoundEnable(true)
            configuration.setApplication(getApplication())
            configuration.setPushSoundRes("android.resource://" + getApplication().packageName + "/" + R.raw.im_notification_audio)
            configuration.setPushSmallIconRes(R.drawable.ic_transperent, R.mipmap.ic_launcher)
            configuration.setReceiverMainAction("com.calterio.merchant.openx")
            configuration.setReceiverDeleteAction("com.calterio.merchant.delete")
            MPushManager.getInstance().setConfiguration(configuration).init(getApplication())

            // Fresco image pipeline using the app's own network fetcher
            val builder = ImagePipelineConfig.newBuilder(getApplication())
            val fetcher = MfwBaseNetworkFetcher.getInstance()
            // useOkHttp is set on the shared fetcher instance before the pipeline config takes it.
            fetcher.useOkHttp = true
            // ARGB_4444 stores 2 bytes per pixel instead of ARGB_8888's 4, so a decoded 1000x1000
            // bitmap takes about 2 MB rather than 4 MB. Downsampling lets decodes be scaled down
            // further.
            val config = builder.setDownsampleEnabled(true)
                    .setNetworkFetcher(fetcher)
                    .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                    .build()
            Fresco.initialize(getApplication(), config)
            initEventSDK()

            // Measured from resources once and then handed to UiSdk, so both use the same height.
            AppCommon.STATUS_BAR_HEIGHT = DisplayUtils.getStatusBarHeightFromResources(getApplication())
            UiSdk.setStatusBarHeight(AppCommon.STATUS_BAR_HEIGHT)
            UiSdk.ALBUM_PATH = AppCommon.PATH_ABLUM
            UiSdk.setContext(getApplication().applicationContext)
            UniLogin.addOnLoginActionListener(ImSdk.getInstance().getLoginObserver(getApplication()))
            ImSdk.getInstance().setUrlJump(AppJumpUrl())
            ImSdk.getInstance().setImCachePath(AppCommon.CACHE_PATH)
            // Registers the lifecycle callbacks that feed currentActivity and mainActivityRunning.
            monitorActivity()
            appFrontBackHelper.register(getApplication())
            // Marked done before the last two steps, so isNeedInit returns false from here on.
            hasInit = true
            // The launch cost covers all setup up to this point but not initFlutterBoost, which
            // runs afterwards.
            sendLaunchTime()
            initFlutterBoost()
        }
    }

    /**
     * 初始化flutterBoost
     */
    private fun initFlutterBoost() {
        // Flutter's native loading starts before FlutterBoostPlugin.init receives the platform
        // below.
        FlutterMain.startInitialization(getApplication())

        var platform = object : IPlatform {
            override fun isDebug(): Boolean {
                return LoginCommon.isDebug()
            }

            override fun getApplication(): Application {
                return this@MainApplication.getApplication()
            }

            // Routes the URL through UrlJump with the current activity's trigger and ignores
            // requestCode. Returns false when no BaseActivity has been resumed yet, so the jump
            // counts as not handled.
            override fun startActivity(context: Context, url: String, requestCode: Int): Boolean {

                if (currentActivity != null) {
                    UrlJump.parseUrl(context, url, currentActivity?.trigger)
                    return true
                }
                return false
            }

            // Returns the referent of MainActivity.sRef, or null when sRef is null or its get
            // returns null.
            override fun getMainActivity(): Activity? {
                var mainActivity: Activity? = null
                if (MainActivity.sRef != null) {
                    mainActivity = MainActivity.sRef!!.get()
                }
                return mainActivity
            }

            override fun getSettings(): MutableMap<Any, Any>? {
                return null

            }
        }
        FlutterBoostPlugin.init(platform)
    }

    /**
     * 发送启动时间
     */
    private fun sendLaunchTime() {
        // The cost is read right after doneInitApplication. A non-positive value sends no event
        // and skips the reset.
        PerformanceUtils.doneInitApplication()
        val launchTime = PerformanceUtils.getApplicationInitCost()
        if (launchTime > 0) {
            GeneralPerformanceEvent.sendLaunchingTimerEvent(launchTime)
            PerformanceUtils.resetApplicationCost()
        }
    }

    private fun initBugly() {
        val context = getApplication()
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName = getProcessName(android.os.Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(getApplication())
        strategy.setAppChannel(LoginCommon.Channel)
        strategy.setDeviceID(LoginCommon.getOpenUuid())

        // Only the main process uploads crash reports, and a null process name is treated as main.
        // For example, a process named <package>:push differs from the package name and gets
        // false.
        strategy.setUploadProcess(processName == null || processName == packageName)
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            // Adds key-value pairs to each crash report. The im and seller auth flags are added
            // when an auth status exists, and shop is added only when a current shop is also
            // known. Otherwise the map is empty.
            override fun onCrashHandleStart(p0: Int, p1: String?, p2: String?, p3: String?): MutableMap<String, String> {
                val map = mutableMapOf <String, String>()
                val status = UserAuthManager.currentUserAuthStatus
                if(status != null){
                    map["im"] = status.imAuth.toString()
                    map["seller"] = status.sellerAuth.toString()
                    val shop = UserAuthManager.currentShop
                    if(shop != null){
                        map["shop"] = shop.toString()
                    }
                }
                return map
            }
            // Attaches a fixed UTF-8 byte payload and returns null if encoding throws.
            override fun onCrashHandleStart2GetExtraDatas(p0: Int, p1: String?, p2: String?, p3: String?): ByteArray? {
                return try {
                    "Extra data.".toByteArray(charset("UTF-8"))
                } catch (e: Exception) {
                    null
                }
            }
        })
        // The restart prompt, the Bugly key and the development-device flag below all follow the
        // same debug switch.
        Beta.canNotifyUserRestart = AppCommon.isDebug
        val buglyKey: String
        if (AppCommon.isDebug) {
            buglyKey = AppCommon.KEY_BUGLY_DEBUG
        } else {
            buglyKey = AppCommon.KEY_BUGLY
        }

        Bugly.init(getApplication(), buglyKey, false, strategy)

        Bugly.setIsDevelopmentDevice(getApplication(), AppCommon.isDebug)

        // The user id is attached only if the user is already logged in at startup; a later login
        // is not reported from here.
        if (LoginCommon.getLoginState()) {
            Bugly.setUserId(getApplication(), LoginCommon.getUid())
        }

    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated environments, so on real devices this uninit
        // step does not run.
        Beta.unInit()
    }

    private fun monitorActivity() {
        getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Matches by class name string rather than by type, so subclasses of MainActivity
                // are not counted.
                if (MAIN_ACTIVITY_NAME == activity.componentName.className) {
                    mainActivityRunning = true
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is BaseActivity) {
                    currentActivity = activity
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                if (MAIN_ACTIVITY_NAME == activity.componentName.className) {
                    mainActivityRunning = false
                }
            }
        })
    }

    private fun initEventSDK() {
        // Page attribute models are registered before MfwEventFacade.init builds the event
        // configuration.
        PageEventCollection.addPageAttributeModels(ImSdk.getInstance().getEventPageConfig())
        PageEventCollection.addPageAttributeModels(PageConfig())
        // The device id comes from MfwDeviceIdUtil using the identity path. The event SDK captures
        // uncaught exceptions, and its debug mode is off.
        MfwEventFacade.init(
                MfwEventConfig.Builder(getApplication(), EventCallBack.getInstance())
                        .setOpenUuid(LoginCommon.getOpenUuid())
                        .setChannelName(LoginCommon.getChannel())
                        .setUserAgent(LoginCommon.getUserAgent())
                        .setMDID(MfwDeviceIdUtil.getMfwDID(AppCommon.PATH_IDENTITY, getApplication()))
                        .setCatchUncaughtExceptions(true)
                        .debugEnable(false)
                        .build()
        )

        //友盟统计
        UMConfigure.init(getApplication(), AppCommon.KEY_UMENG, LoginCommon.Channel, UMConfigure.DEVICE_TYPE_PHONE, "");

    }

    private fun isNeedInit(): Boolean {
        return !hasInit && needInit
    }

    /**
     * Returns true only in the process whose name equals the package name, which is the main
     * process. A null application, or a process name that is null or different, gives false.
     */
    private fun checkNeedInit(): Boolean {
        var processName: String? = ""
        if (application != null) {
            val pid = android.os.Process.myPid()
            processName = getProcessName(pid)

            val application = getApplication()
            return application.packageName == processName
        }
        return false
    }

    private fun stopFinalizerWatchdogDaemon() {
        val manufacturer = Build.MANUFACTURER
        // Runs only when the lowercased manufacturer equals the literal below; on other devices
        // the reflection is skipped entirely.
        if ("oppo" == manufacturer.toLowerCase()) {
            try {
                // Loads the daemon class, takes stop from its superclass, reads the static
                // INSTANCE field and invokes stop on it. Any Throwable is printed and swallowed,
                // so startup continues.
                val finalizerWatchdogDaemonClass = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
                var stop = finalizerWatchdogDaemonClass.getSuperclass()?.getDeclaredMethod("stop")
                stop?.setAccessible(true)
                var field = finalizerWatchdogDaemonClass.getDeclaredField("INSTANCE")
                field.setAccessible(true)
                stop?.invoke(field.get(null))

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
