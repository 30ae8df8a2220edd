/*
 * Collects notification helpers: checking whether this app's notifications are enabled, and
 * prompting with a dialog when they are not. It also builds a NotificationManager with a channel
 * from a NotificationChannelModel, clears notifications, and opens the system settings. The
 * settings jump first tries the app-notification-settings intent, then falls back to the app
 * details page. It starts the first one that resolves, for a result whenever a code other than -1
 * is given.
 */
package com.calterio.push.utils

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import androidx.core.app.NotificationManagerCompat
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.push.NotificationChannelModel
import com.calterio.push.OpenPushDialog

/**
 * description 通知栏权限相关工具类
 */

object PushUtils {
    /**
     * 从设置页面回来的result code
     */
    const val MAIN_RESULT_CODE_PUSH_RESULT = 10083

    /**
     * 检查push通道是否开启，没开启则显示提示弹窗
     */
    fun checkPushIsOpen(context: Activity, pushConfirm: () -> Unit, trigger: ClickTriggerModel) {
        // Nothing is shown when notifications are already enabled. Cancel only dismisses, while
        // the confirm button runs pushConfirm first, so the caller decides what enabling means.
        if (!isPushOpen(context)) {
            val newDialog = OpenPushDialog(context,false)
            newDialog.setCancelBtn {
                newDialog.dismiss()
            }
            newDialog.setOKBtn("现在开启") {
                pushConfirm.invoke()
                newDialog.dismiss()
            }
            newDialog.showAtLocation(context.window.peekDecorView(), Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * getMFWNotificationManager
     * @param model 属性对象
     * @return 设置属性后的NotificationManager
     */
    @JvmOverloads
    fun getMFWNotificationManager(
        context: Context,
        model: NotificationChannelModel = NotificationChannelModel.generModel
    ): NotificationManager {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //Api Level above 26,设置channel
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return notificationManager
        }
        // This runs on every call. For an id that already exists, the platform keeps the existing
        // channel's importance and only updates fields such as name and description.
        val channel = NotificationChannel(
            model.id,
            model.name,
            model.importance
        )

        //设置通知显示的频道描述
        channel.description = model.desc

        //设置震动
        if (!model.vibration) {
            // Only the false case touches vibration. When model.vibration is true, the channel
            // keeps the platform default.
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
        }

        //在notification manager中创建该通知渠道
        notificationManager.createNotificationChannel(channel)

        return notificationManager
    }

    /**
     * check if push is open
     * @param context context could be Application context
     * @return whether notifications are enabled
     */
    fun isPushOpen(context: Context): Boolean {
        // Any exception from the compat check is swallowed and reported as false. That means
        // notifications off, which triggers the dialog in checkPushIsOpen and the flag sent with
        // Huawei token reports.
        var result = false
        try {
            result = NotificationManagerCompat
                .from(context.applicationContext).areNotificationsEnabled()
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * get clear all Notifications
     * @param context context could be Application context
     */
    fun clearAllNotifications(context: Context) {
        // This cancels only the notifications posted by this app.
        NotificationManagerCompat
            .from(context.applicationContext).cancelAll()
    }

    /**
     * 跳转通知栏设置界面
     */
    fun jumpToNotificationSettingsPage(context: Activity) {
        // -1 is the sentinel that makes startActivity below use a plain start with no result.
        jumpToNotificationSettingsPageForResult(context, -1)
    }
    /**
     * 从通知状态栏跳转到应设置页打开
     *
     * @param context activity
     * @param resultCode 约定：-1 表示不是从setResult获取结果的 跳转；大于 0 ，表示从setResult中获取结果，接受的code
     */
    fun jumpToNotificationSettingsPageForResult(context: Activity, resultCode: Int) {
        // The app-notification intent is tried regardless of SDK level. If it does not resolve,
        // the app-details intent is tried. If neither resolves, nothing happens and no error is
        // reported.
        var intent = prepareIntentForApi26(context)

        if (checkIntent(context, intent)) {
            startActivity(context, intent, resultCode)
            return
        }

        intent = prepareIntentForOther(context)
        if (checkIntent(context, intent)) {
            startActivity(context, intent, resultCode)
            return
        }
    }

    private fun startActivity(context: Activity, intent: Intent, resultCode: Int) {
        // Every value other than -1 takes the for-result path, including 0. For example,
        // MAIN_RESULT_CODE_PUSH_RESULT gives startActivityForResult(intent, 10083), and the
        // caller's onActivityResult sees request code 10083.
        if (resultCode != -1)
            context.startActivityForResult(intent, resultCode)
        else
            context.startActivity(intent)
    }

    /**
     * [安全]
     * 检查Intent 是否有效
     *
     */
    private fun checkIntent(context: Activity, intent: Intent): Boolean {
        // resolveActivity returns null when no installed activity handles the intent, so an
        // unresolvable intent is never started.
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * API>26 设置跳转
     */
    private fun prepareIntentForApi26(activity: Activity): Intent {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // This extra key is the literal value of Settings.EXTRA_APP_PACKAGE, which names the app
        // whose notification page opens.
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        return intent
    }

    /**
     * API>=21 && API<26 设置跳转
     */
    private fun prepareIntentForApi21(activity: Activity): Intent {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        return intent
    }

    /**
     * API<21 设置跳转
     */
    private fun prepareIntentForOther(activity: Activity): Intent {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The "package:" URI points the details page at this app rather than the app list.
        intent.data = Uri.parse("package:" + activity.packageName)
        return intent
    }
}
