package com.calterio.merchant.localpush;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.im.common.polling.ILocalPushManager;
import com.calterio.im.master.chat.model.config.BaseConfigModel;
import com.calterio.im.master.chat.model.message.base.LocalPushModel;
import com.calterio.im.master.chat.model.response.UserInfoResponseModel;
import com.calterio.im.sdk.activity.IMChatActivity;
import com.calterio.merchant.R;
import com.calterio.ui.sdk.notification.NotificationChannelModel;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Shows a local IM notification with vibration, unless the top activity is the chat screen for the
 * same thread.
 */
public class ImLocalPushManager implements ILocalPushManager {
    private Context mContext;

    public ImLocalPushManager(Context context) {
        mContext = context;
    }

    private void showLocalPush(LocalPushModel payload) {
        NotificationChannelModel mModel = NotificationChannelModel.getGenerModel();
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates it, so this is repeated on every
            // push.
            NotificationChannel channel =
                    new NotificationChannel(
                            mModel.id, mModel.name, mModel.importance);
            channel.setDescription(mModel.desc);
            notificationManager.createNotificationChannel(channel);
        }
        if (notificationManager != null) {
            Intent i = new Intent(mContext, ImMessageReceiver.class);
            i.putExtra(ImPushConstant.PARAM.URL, payload.url);
            i.setAction(ImPushConstant.ACTION.CONTENT);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setPackage(mContext.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
            // PendingIntent, and the newest URL replaces the extras of older ones.
            PendingIntent contentIntent =
                    PendingIntent.getBroadcast(
                            mContext,
                            0,
                            i,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_MUTABLE);

            Intent deleteIntent = new Intent(mContext, ImMessageReceiver.class);
            deleteIntent.setAction(ImPushConstant.ACTION.DELETE);
            PendingIntent deletePendingIntent =
                    PendingIntent.getBroadcast(
                            mContext,
                            0,
                            deleteIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_MUTABLE);
            // The builder is given the literal "channelIdGeneral" and not mModel.id; the two must
            // match or the notification has no channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "channelIdGeneral");
            builder.setContentTitle(payload.title);
            builder.setContentText(payload.content);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            builder.setDeleteIntent(deletePendingIntent);
            builder.setTicker(payload.content);
            builder.setSmallIcon(R.drawable.ic_transperent);
            // The same notificationId replaces an earlier notification instead of adding a new
            // one.
            notificationManager.notify(payload.notificationId, builder.build());
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate(300) takes milliseconds.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    public Activity getStackTopActivity() {
        List<SoftReference<Activity>> activitys =
                MfwActivityManager.getInstance().getActivitiesReferences();
        if (activitys != null && activitys.size() > 0) {
            // The last entry is treated as the stack top; a cleared soft reference gives null.
            SoftReference<Activity> topActivity = activitys.get(activitys.size() - 1);
            if (topActivity != null) {
                Activity activity = topActivity.get();
                if (activity != null) {
                    return activity;
                }
            }
        }
        return null;
    }

    @Override
    public void onReceiveLocalPush(LocalPushModel payload, BaseConfigModel config) {
        // The push is suppressed only when the thread type and key are both non-empty and both
        // equal the config's; otherwise it is always shown.
        boolean showPush = true;
        Activity activity = getStackTopActivity();
        if (activity != null) {
            if (activity instanceof IMChatActivity) {
                IMChatActivity imActivity = (IMChatActivity) activity;
                UserInfoResponseModel result = imActivity.getChatConfig();
                if (result != null) {
                    if (result.getUser() != null && result.getUser().getConfig() != null) {
                        // 当前会话与推送一致则取消展示推送
                        if (config != null
                                && !TextUtils.isEmpty(result.getUser().getConfig().getThread_type())
                                && !TextUtils.isEmpty(result.getUser().getConfig().getThread_key())
                                && result.getUser()
                                .getConfig()
                                .getThread_type()
                                .equals(config.getThread_type())
                                && result.getUser()
                                .getConfig()
                                .getThread_key()
                                .equals(config.getThread_key())) {
                            showPush = false;
                        }
                    }
                }
            }
        }
        if (showPush) {
            showLocalPush(payload);
            vibrate();
        }
    }
}
