/*
 * Holds process-wide push state: the configuration, the active provider channels and an in-memory
 * cache of received messages grouped by channel. init fills the configuration from manifest
 * metadata and, on Android 8.0 and later, registers the notification channels. setChannel then
 * builds each provider through PushChannelFactory and initialises it with the configured
 * Application. turnOffPush and turnOnPush pass the call to every registered provider, and
 * PushMessageHandler feeds addMessage as messages arrive. init or setConfiguration must run before
 * setChannel, because setChannel reads the configuration.
 */
package com.calterio.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.calterio.push.utils.MFMReader;
import com.calterio.push.utils.PushInfoTools;

import env.AppEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPushManager {
    public static String TAG = "MPushManager";
    private static MPushManager instance;
    private PushConfiguration configuration;
    /**
     * Keyed by the model's channel string; LinkedHashMap keeps channels in first-arrival order and
     * accepts a null key.
     */
    private Map<String, List<PushContentModel>> pushCacheData = new LinkedHashMap<>();
    /**
     * PushInfoTools.clear and the cache reset run once per process, when the singleton is first
     * built.
     */
    private MPushManager(Context context){
        PushInfoTools.clear(context);
        pushCacheData.clear();
    }

    public static synchronized MPushManager getInstance(Context context){
        if (instance == null) {
            synchronized (MPushManager.class){
                if (instance == null) {
                    instance = new MPushManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the Application from AppEnv, so it can be called where no Context is at hand.
     */
    public static MPushManager getInstance() {
        return getInstance(AppEnv.getApplication());
    }

    /**
     * 8.0之后， 需要使用NotificationChannel进行分发
     * @param mContext
     */
    private void initNotificationChannels(Context mContext){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        List<NotificationChannelModel> notificationChannelList = NotificationChannelModel.Companion.getChannels();
        for(NotificationChannelModel channel : notificationChannelList) {
            NotificationChannel notificationChannel = new NotificationChannel(channel.getId(), channel.getName(), channel.getImportance());
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Appends to the list for the model's channel and creates that list on first use; nothing is
     * deduplicated, so a message added twice appears twice.
     */
    public void addMessage(PushContentModel model) {
        List<PushContentModel> list = pushCacheData.get(model.getMfwChannel());
        if (list == null) {
            list = new ArrayList<>();
            pushCacheData.put(model.getMfwChannel(), list);
        }
        list.add(model);
    }

    /**
     * Returns the live cache itself, so callers see later additions, and any change they make
     * alters the manager's state.
     */
    public Map<String, List<PushContentModel>> getAllMessage() {
        return pushCacheData;
    }

    /**
     * Keyed by the channel string exactly as passed to setChannel; registering the same key again
     * replaces the earlier provider instance.
     */
    private Map<String, IPushChannel> currentPushChannels = new LinkedHashMap<>();

    public PushConfiguration getConfiguration(){
        return configuration;
    }

    public void init(Context context) {
        // A configuration set earlier is kept; only the manifest-derived Xiaomi and OPPO keys
        // below are overwritten.
        if (configuration == null) {
            configuration = new PushConfiguration(context) {
            };
        }
        configuration.setXiaomi_push_id(MFMReader.getApplicationMeta(context,"XIAOMI_APPID"));
        configuration.setXiaomi_push_key(MFMReader.getApplicationMeta(context,"XIAOMI_APPKEY"));
        configuration.setOppo_push_key(MFMReader.getApplicationMeta(context,"OPPO_APPKEY"));
        configuration.setOppo_push_secret(MFMReader.getApplicationMeta(context,"OPPO_APPSECRET"));
        initNotificationChannels(context);

    }

    public void setChannel(List<String> channels){
        if (channels == null && configuration.getContext() == null) {
            return;
        }

        if (configuration.getContext()!= null && channels != null) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                String key = channels.get(i);
                // Unknown but non-empty names still yield a provider because the factory falls
                // back to GeTui; only null or empty names are skipped.
                IPushChannel channel = PushChannelFactory.createPushChannel(key);
                if (channel != null) {
                    channel.init(configuration.getApplication());
                    currentPushChannels.put(key, channel);
                }
            }
        }
    }

    /**
     * Sets up the GeTui channel alone (the periodic PushJobService keeps it registered).
     */
    public void initGetuiPush() {
        setChannel(Collections.singletonList(IPushChannel.PUSH_CHANNEL_GETUI));
    }

    public MPushManager setConfiguration(PushConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    // 关闭推送
    public void turnOffPush(Context context) {
        if(context==null)
            return;
        for (IPushChannel channel : currentPushChannels.values()) {
            channel.turnOff(context);
        }
    }

    // 打开推送
    public void turnOnPush(Context context) {
        if(context==null)
            return;
        for (IPushChannel channel : currentPushChannels.values()) {
            channel.turnOn(context);
        }
    }

}
