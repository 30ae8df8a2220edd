package com.calterio.ui.sdk.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Hands out the system NotificationManager with the channel of the given model created (Android O
 * and later), so notifications posted on that channel id are shown.
 */
object MNotifatonManager {

    fun getMFWNotificationManager(context: Context, model: NotificationChannelModel): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26; on older versions the manager is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(model.id, model.name, model.importance)
            channel.description = model.desc
            channel.enableVibration(model.vibration)
            // Calling this again with the same id does not add a second channel.
            manager.createNotificationChannel(channel)
        }
        return manager
    }
}
