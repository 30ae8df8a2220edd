/*
 * Turns parsed push payloads into app-side actions. Notification-type messages are rebroadcast to
 * the app's main receiver action, while pass-through messages are checked against a database table
 * and shown as local notifications. Local notifications are batched: postNotification stores
 * builders keyed by URL, and one main-thread task posts them a second later, so messages with the
 * same URL in that window collapse into the last one. Each accepted message is cached in
 * MPushManager first, and parseMsg is the shared JSON entry point.
 */
package com.calterio.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calterio.push.gson.MGsonBuilder;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.login.LoginCommon;
import com.calterio.push.events.PushEventManager;
import com.calterio.push.utils.PushUtils;
import com.calterio.push.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import database.DbUtils;
import com.calterio.log.Logger;

public class PushMessageHandler {
    public static final String TAG = "PushMessageHandler";
    private static final String PUSH_PASS_THROUGH = "pass_through";
    private static final String BLANK_URL =
            "blank.url";
    private static final int DELAY_TIME = 1000;

    /**
     *  通过url 合并的通知
     */
    private static final ConcurrentHashMap<String, NotificationCollapse> mNotificationMap = new ConcurrentHashMap<>();


    /**
     * 7 days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int arithmetic
     * before widening to long.
     */
    private static final long EXPTIME = 1000*60*60*24*7; // 缓存过期时间，7天
    //如果 同一时间点多次进入就可以通过这个来发送
    private static boolean isDelayed = false;

    static ConcurrentHashMap getNotificationMap(){
        return  mNotificationMap;
    }

    /**
     * Cleared only by the flush task, which lets the next postNotification schedule a fresh one.
     */
    static void setDelayed(boolean delayed) {
        isDelayed = delayed;
    }

    /**
     * Serialises handlePassThrough so that the duplicate check and the later insert of the same id
     * cannot interleave between two deliveries.
     */
    private static final Object lock = new Object();

    /**
     * Builds a broadcast limited to this app's package, carrying each model field as an extra; the
     * click flag and channel are attached only when needClickEvent is true, which only
     * handlePassThrough requests.
     */
    private static Intent createIntent(Context context, boolean needClickEvent, String actionType, PushContentModel model, String payload, @PushEventManager.PushChannel String channel) {
        Intent it = new Intent();

        String url = model.getUrl();
        String title = model.getTitle();
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_URL, url);
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_TITLE, title);
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_PAYLOAD, payload);
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_MSG_ID, model.getMsgId());
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_SOURCE, model.getSource());
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_SOURCE_DATA, model.getSourceData());
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_ITEM_TYPE, model.getItemType());
        it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_ITEM_ID, model.getItemId());
        if (needClickEvent) {
            it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_NEED_CLICK_EVENT, true);
            it.putExtra(MfwReceiverBundle.BUNDLE_PUSH_CHANNEL, channel);
        }
        it.setAction(actionType);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setPackage(context.getPackageName());
        return it;
    }

    /**
     * Checks every stored row for the id in one linear pass over the whole table, after first
     * calling DbUtils.updateColumn to write the current time into the expiry column.
     */
    private static boolean findPushById(int pushId) {
        DbUtils.updateColumn(PushTableModel.class, PushTableModel.COL_EXPDATE, String.valueOf(System.currentTimeMillis()));
        ArrayList<PushTableModel> models =  DbUtils.queryAll(PushTableModel.class);
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                PushTableModel model = models.get(i);
                if (model != null && pushId == model.getPushId()) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void handleNotificationMessage(Context context,String payload, PushContentModel model){
        if (LoginCommon.DEBUG)
            Logger.log("PushMessageHandler","handleNotificationMessage  = "+model);
        if (model == null) {
            return;
        }
        model.setPassThrough(false);
        
        MPushManager.getInstance(context).addMessage(model);
        String action = MPushManager.getInstance(context).getConfiguration().getReceiverMainAction();
        // Carries no click-event extras and no channel, unlike the intents behind local
        // notifications.
        Intent it = createIntent(context, false, action, model, payload, null);
        context.sendBroadcast(it);
    }

    public static void handlePassThrough(Context context, String payload, PushContentModel model, @PushEventManager.PushChannel String channel) {
        if (model == null) {
            return;
        }
        synchronized (lock) {
            // An id of 0 bypasses the duplicate check, so such messages are shown every time they
            // arrive.
            if (model.getId() == 0 || !findPushById(model.getId())) {
                try {
                    if (LoginCommon.DEBUG)
                        Logger.log("PushMessageHandler","handlePassThrough  = "+model);
                    MPushManager.getInstance(context).addMessage(model);
                    PushConfiguration configuration = MPushManager.getInstance(context).getConfiguration();

                    String body = model.getDescription();
                    String url = model.getUrl();
                    String title = model.getTitle();


                    int pushId = 0;
                    // With no server id, a RandomUtils value with bound 1000 * 10 serves as this
                    // notification's request code.
                    if (model.getId() == 0)
                        pushId = RandomUtils.getRandom(1000 * 10);
                    else
                        pushId = model.getId();
                    // A non-zero collapse id wins, so messages sharing it replace one another in
                    // the tray: collapseId 5 with id 42 posts as 5, and collapseId 0 with id 42
                    // posts as 42.
                    int Id = model.getCollapseId() != 0 ? model.getCollapseId() : pushId;

                    NotificationManager mManager = PushUtils.INSTANCE.getMFWNotificationManager(context);

                    if (TextUtils.isEmpty(title))
                        title = "来自"+ LoginCommon.getAppName() +"的消息";
                    if (TextUtils.isEmpty(body)) {
                        body = "您有一条来自示例应用的消息,快去查看吧";
                    }

                    // Channels are required from Android 8.0; creating one on every message is
                    // allowed, because recreating an existing channel keeps the user's settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channelBro = new NotificationChannel(NotificationChannelModel.Companion.getCHANEL_ID_GENERAL(),NotificationChannelModel.Companion.getCHANEL_DESC_GENERAL(), NotificationManager.IMPORTANCE_DEFAULT);
                        //Configure the notification channel.
                        channelBro.setShowBadge(true);
                        mManager.createNotificationChannel(channelBro);
                    }

                    String actionTap =configuration.getReceiverMainAction();//点击

                    // Request code pushId gives one PendingIntent per distinct pushId, so
                    // FLAG_UPDATE_CURRENT does not overwrite another message's tap extras; Android
                    // 12 and later require the mutability flag.
                    PendingIntent pendingIntentTap = PendingIntent.getBroadcast(context, pushId,
                            createIntent(context, true, actionTap, model, payload, channel), PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);;

                    // The delete intent uses request code 0, so all notifications share one
                    // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras to the latest
                    // message.
                    String actionCancel =configuration.getReceiverDeleteAction();
                    //取消
                    PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, 0,
                            createIntent(context, true, actionCancel, model, payload, channel),    PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);;


                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationChannelModel.Companion.getCHANEL_ID_Message());
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(body);
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setAutoCancel(true);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);//优先级high
                    mBuilder.setContentIntent(pendingIntentTap);
                    mBuilder.setDeleteIntent(pendingIntentCancel);// 需要在用户划掉Notification时发送的Intent

                    mBuilder.setSmallIcon(configuration.getPushSmallIconRes());
                    mBuilder.setTicker(body);

                    if (configuration.isSoundEnable() && !TextUtils.isEmpty(configuration.getPushSoundRes())) {
                        mBuilder.setSound(Uri.parse(configuration.getPushSoundRes()));
                    }

                    // Locks the map so that a concurrent caller's put and the isDelayed
                    // check-and-set in postNotification run as one step.
                    synchronized (mNotificationMap) {
                        postNotification(mManager, url, Id, mBuilder);
                    }

                    // The row stores the message id with an expiry 7 days ahead, and later
                    // findPushById calls match against it.
                    DbUtils.insert(new PushTableModel(model.getId(), System.currentTimeMillis()+EXPTIME));
                    MfwEventFacade.flush();
                    if (LoginCommon.DEBUG)
                        Logger.log("PushMessageHandler","NotificationManager end context:" + context);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or posting reports alert code "4"; the duplicate
                    // branch below reports "2".
                    PushEventManager.sendPushAlertEvent("4", channel, payload, model);
                }
            } else {
                PushEventManager.sendPushAlertEvent("2", channel, payload, model);
            }
        }
    }


    /**
     * Returns null for empty content or any parse failure, each reported as a parse-error event
     * with the channel. A JSON literal null also ends here: Gson returns null, and setMfwChannel
     * then throws inside the try.
     */
    public static PushContentModel parseMsg(String content, @PushEventManager.PushChannel String channel) {
        PushContentModel model = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                model = MGsonBuilder.getGson().fromJson(content, PushContentModel.class);
                model.setMfwChannel(channel);
            } catch (Exception e) {
                PushEventManager.sendPushMsgParseErrorEvent(content,"解析异常："+e.toString(),channel);
            }
        } else {
            PushEventManager.sendPushMsgParseErrorEvent(content,"content is null",channel);
        }
        return model;
    }


    /**
     * Pairs the notify id with its builder, so the flush task can post the latest builder stored
     * for a URL.
     */
    private static class NotificationCollapse {
        private int id;
        private NotificationCompat.Builder builder;
        NotificationCollapse(int id, NotificationCompat.Builder builder) {
            this.id = id;
            this.builder = builder;
        }
        public NotificationCompat.Builder getBuilder() {
            return builder;
        }
        public int getId() {
            return id;
        }
    }


    /**
     * Each put replaces any pending entry for the same URL, and only the first call in a window
     * schedules the flush. For example, two messages with url "a" sent 300 ms apart yield one
     * notification built from the second, posted about 1000 ms after the first.
     */
    private static  void postNotification(final NotificationManager manager, String url, int id, final NotificationCompat.Builder builder) {
        if (TextUtils.isEmpty(url)) {
            url = BLANK_URL;
        }
        mNotificationMap.put(url, new NotificationCollapse(id, builder));
        if (!isDelayed) {
            isDelayed = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushMessageHandler.setDelayed(false);
                    Set<Map.Entry> entrys = PushMessageHandler.getNotificationMap().entrySet();
                    // Removing entries while iterating is allowed here because ConcurrentHashMap
                    // iterators tolerate concurrent change.
                    for (Map.Entry entry : entrys) {
                        NotificationCollapse collapse = (NotificationCollapse) PushMessageHandler.getNotificationMap().remove(entry.getKey());
                        manager.notify(collapse.getId(), collapse.getBuilder().build());
                    }
                }
            }, DELAY_TIME);
        }
    }



}
