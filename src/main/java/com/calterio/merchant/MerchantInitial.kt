/*
 * Sets up the app's shared services through two entry points. init configures file storage,
 * startup, the event bus index, login keys and tokens, app and device data, the core SDK, push and
 * the IM SDK's jump handler and cache path. privacyAgreeInit separately covers the work that reads
 * device identifiers: fetching the OpenUDID, the Android id, delivery monitoring, web view setup,
 * the push channel and the IM login listener. Until privacyAgreeInit is called, LoginCommon's open
 * UUID and EventCommon's ids are not set from this object. Most results go into static fields on
 * LoginCommon and AppCommon that other code reads later.
 */
package com.calterio.merchant

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.filer.Filer
import com.calterio.core.MFWCore
import com.calterio.core.eventsdk.EventCommon
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.MReportExecutorDelivery
import com.calterio.core.login.OpenUDIDExtraGenerator
import com.calterio.core.login.UniLogin
import com.calterio.core.login.security.Token
import com.calterio.core.login.util.ChannelReader
import com.calterio.core.login.util.LoginDomainUtil
import com.calterio.core.openudid.OpenUDID
import com.calterio.im.sdk.ImSdk
import com.calterio.log.Logger
import com.calterio.melon.cookie.MFWCookieManager
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.eventbus.BaseEventBusIndex
import com.calterio.merchant.net.monitor.MFWDeliveryMonitor
import com.calterio.merchant.router.AppJumpUrl
import com.calterio.merchant.web.impl.WebViewIniter
import com.calterio.push.MPushManager
import com.calterio.push.PushConfiguration
import device.info.DeviceIdProvider
import env.AppEnv
import startup.StartupInitializer
import java.util.Arrays
import java.util.Date
import java.util.TimeZone

object MerchantInitial {

    private fun fetchOpenUDID(context: Context) {
        // syncContext must run before getOpenUDIDInContext; the value is then kept in LoginCommon
        // and written as the "__openudid" cookie, passing null as the first argument.
        OpenUDID.syncContext(context, OpenUDIDExtraGenerator())
        LoginCommon.OpenUuid = OpenUDID.getOpenUDIDInContext()
        MFWCookieManager.getSingleInstance().addCookie(null, "__openudid", LoginCommon.getOpenUuid())
    }

    @JvmStatic
    fun init(context: Context, devVersion: String?, isDebug: Boolean) {
        // Runs first because init later asks Filer for the SD-card Cache path used as the IM cache
        // directory.
        Filer.init("merchant")
        StartupInitializer.init(context)
        EventBusManager.addIndex(BaseEventBusIndex())
        LoginCommon.devVersion = devVersion
        LoginCommon.DEBUG = isDebug
        Logger.DEBUG = isDebug
        // Called only to create the singleton; the returned instance is discarded.
        LoginDomainUtil.getInstance()
        Token.setOauthConsumerKey(AppCommon.KEY_OAUTH_CONSUMER)
        Token.setGuestToken(AppCommon.APP_GUEST_TOKEN)
        LoginCommon.setDevVersion(devVersion)
        // UniLogin is set up before initCommonData fills in the LoginCommon app and device fields.
        UniLogin.init(context)
        initCommonData(context)

        // The OAuth key and guest token go to Token above and again to MFWCore here.
        val config = MFWCore.InitConfig()
        config.setOauthConsumerKey(AppCommon.KEY_OAUTH_CONSUMER)
        config.setGuestToken(AppCommon.APP_GUEST_TOKEN)
        config.setDevVersion("D2601.0")
        MFWCore.init(context, config)

        // initPushManager reads AppEnv.getApplication(), so AppEnv.init must have run before init
        // is called.
        initPushManager()
        //jump url 定制
        ImSdk.getInstance().setUrlJump(AppJumpUrl())
        //im缓存文件路径
        ImSdk.getInstance().setImCachePath(Filer.getFilePathOnSDCard("Cache", true))
    }

    private fun initCommonData(context: Context) {
        LoginCommon.AppPackageName = context.packageName
        val pm = context.packageManager
        try {
            // A lookup failure jumps to the catch, leaving the version, ABI and filter fields
            // unset while the rest of the method still runs.
            val info = pm.getPackageInfo(context.packageName, 0)
            LoginCommon.AppVerName = info.versionName
            LoginCommon.AppVerCode = info.versionCode
            // Produces a bracketed list such as "[arm64-v8a, armeabi-v7a]".
            AppCommon.abiSupports = Arrays.toString(Build.SUPPORTED_ABIS)

            val appInfo: ApplicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            if (appInfo.metaData != null) {
                // Only the "MFWBuildAbiFilters" key is used; a non-String value makes the cast
                // throw, and the catch below absorbs it.
                for (key in appInfo.metaData.keySet()) {
                    if ("MFWBuildAbiFilters" == key) {
                        AppCommon.abiFilters = appInfo.metaData[key] as String
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val brand = Build.BRAND
        // Empty or null brand values are stored as "unknown".
        LoginCommon.Brand = if (TextUtils.isEmpty(brand)) "unknown" else brand
        // "MFWDefault" is the second argument to ChannelReader; the channel name is then taken
        // from the info it returns.
        LoginCommon.channelInfo = ChannelReader.getChannelInfo(context, "MFWDefault")
        LoginCommon.Channel = LoginCommon.channelInfo.getChannelName()
        val res = context.resources
        LoginCommon.AppName = res.getString(R.string.app_name)
        val dm = res.displayMetrics
        // Width and height are stored in portrait order whatever the current rotation; e.g.
        // 2400x1080 gives width 1080 and height 2400.
        LoginCommon.ScreenWidth = Math.min(dm.widthPixels, dm.heightPixels)
        LoginCommon.ScreenHeight = Math.max(dm.widthPixels, dm.heightPixels)
        LoginCommon.Density = dm.density
        LoginCommon.DensityDPI = dm.densityDpi
        LoginCommon.SystemVersion = Build.VERSION.RELEASE
        LoginCommon.HardwareModel = Build.MODEL

        // 时区用总分钟数计算
        val tz = TimeZone.getDefault()
        // The offset is taken at the current instant, so daylight saving is included.
        val offsetFromUtc = tz.getOffset(Date().time)
        // Milliseconds become whole minutes, truncating toward zero; e.g. UTC+8 gives 28,800,000
        // ms and 480, and UTC-3:30 gives -210.
        LoginCommon.timeOffset = offsetFromUtc / (60 * 1000)
    }

    private fun initPushManager() {
        val context = AppEnv.getApplication()
        val configuration = PushConfiguration(context)
        configuration.setSoundEnable(true)
        configuration.setApplication(context)
        // Builds an android.resource URI from the package name and the raw resource id.
        configuration.setPushSoundRes("android.resource://" + context.packageName + "/" + R.raw.push)
        configuration.setPushSmallIconRes(R.drawable.ic_transperent, R.mipmap.ic_launcher)
        configuration.setReceiverMainAction("com.calterio.merchant.openx")
        configuration.setReceiverDeleteAction("com.calterio.merchant.delete")
        // The configuration is attached before init in the same chain.
        MPushManager.getInstance(context).setConfiguration(configuration).init(context)
    }

    @JvmStatic
    fun privacyAgreeInit(context: Context) {
        fetchOpenUDID(context)
        EventCommon.setAndroidId(DeviceIdProvider.getAndroidId(AppEnv.getApplication()))
        EventCommon.setOpenUuid(LoginCommon.getOpenUuid())
        MReportExecutorDelivery.setExecutorDeliveryImpl(MFWDeliveryMonitor(context))
        WebViewIniter.initWebImpl()
        // The push channel is a one-element list holding the device manufacturer.
        MPushManager.getInstance(context).setChannel(listOf(Build.MANUFACTURER))
        //登录状态监听
        UniLogin.addOnLoginActionListener(ImSdk.getInstance().getLoginObserver(context))
    }

}
