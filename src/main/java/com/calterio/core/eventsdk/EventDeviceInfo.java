/*
 * Collects app and device facts for event reporting: package name, version, the channel and the
 * first channel ever recorded, install time, identifiers from MfwEventConfig, and day counts since
 * first and last launch. newInstance runs the private constructor, then init, which reads package
 * data, settles the channel origin, resolves install time and launch dates, and persists those
 * dates through EventPref. The day getters compare stored yyyyMMdd strings with today through
 * daysBeforeNow, and getDayBefore also rewrites the stored last-launch date.
 */
package com.calterio.core.eventsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calterio.core.guard.DeviceInfoModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

class EventDeviceInfo {

    private int appVerCode;

    private String appVerName;

    private String channel;

    private String userAgent;

    private String channelOrigin;

    private String packageName;

    private String openUuid;

    private String mfwDID;

    /**
     * Public and replaceable through setDeviceInfo; setAndroidId writes into whichever instance is
     * current at the time.
     */
    public DeviceInfoModel deviceInfoModel = new DeviceInfoModel();

    /**
     * Holds the construction time until parseFirst replaces it with the first install time, or
     * with a fresh current time if that lookup fails.
     */
    private Date mInstallDate = new Date();

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private String mFirstLaunchDateStr = null;

    private String mLastLaunchDateStr = null;

    /**
     * Stays null after the no-argument constructor; the date helpers then fall back to today
     * without touching EventPref.
     */
    private Context mContext;

    EventDeviceInfo() {
    }

    private EventDeviceInfo(String openUuid, String channel, String userAgent, String mfwDID) {
        this.openUuid = openUuid;
        this.channel = channel;
        this.userAgent = userAgent;
        this.mfwDID = mfwDID;
    }

    /**
     * Formatting now and parsing it back drops the time of day, so both sides are local midnights
     * and the difference is in whole days. If the stored day is three days before today, the
     * result is 3. A future day gives a negative count, and an unparsable string sets both sides
     * to 0, so the result is 0.
     */
    private synchronized int daysBeforeNow(SimpleDateFormat format, String targetDateStr) {
        long after, before;
        String nowStr = format.format(new Date());
        try {
            after = format.parse(nowStr).getTime();
            before = format.parse(targetDateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            after = 0;
            before = 0;
        }
        return (int) TimeUnit.MILLISECONDS.toDays(after - before);
    }

    /**
     * The first call that has a context finds nothing stored and saves today, so on a first run
     * getDayFirst reports 0; later runs return the saved day unchanged.
     */
    private String getFirstLaunchDate(Context context) {
        if (context == null) return getNowDate();
        String firstDate = EventPref.getFirstDate(context);
        if (TextUtils.isEmpty(firstDate)) {
            firstDate = getNowDate();
            EventPref.setFirstDate(context, firstDate);
        }
        return firstDate;
    }

    /**
     * Same scheme as getFirstLaunchDate, applied to the last-launch key; getDayBefore is what
     * later moves the stored value forward.
     */
    private String getLastLaunchDate(Context context) {
        if (context == null) return getNowDate();
        String lastDate = EventPref.getLastLaunchDate(context);
        if (TextUtils.isEmpty(lastDate)) {
            lastDate = getNowDate();
            EventPref.setLastLaunchDate(context, lastDate);
        }
        return lastDate;
    }

    private synchronized String getNowDate() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * The channel origin falls back to the channel field, so this must run after the constructor
     * has set that field.
     */
    private void init(Context context) {
        mContext = context;
        parseApplicationInfo(context);
        parseFirst(context);
    }

    /**
     * Reads firstInstallTime by reflection; a missing package or field yields the current time,
     * and getDayInstall then returns 0.
     */
    private Date installTimeFromPackageManager(PackageManager manager, String filePath) {
        try {
            PackageInfo info = manager.getPackageInfo(filePath, 0);
            long firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(info);
            return new Date(firstInstallTime);
        } catch (PackageManager.NameNotFoundException
                | IllegalAccessException
                | NoSuchFieldException
                | IllegalArgumentException
                | SecurityException e) {
            // 取不到时默认取当前时间
            return new Date();
        }
    }

    static EventDeviceInfo newInstance(Context context, MfwEventConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("new Instance DeviceEventInfo failure");
        }
        EventDeviceInfo mEventDeviceInfo =
                new EventDeviceInfo(
                        config.getOpenUuid(),
                        config.getChannelName(),
                        config.getUserAgent(),
                        config.getMdid());
        mEventDeviceInfo.init(context);
        return mEventDeviceInfo;
    }

    private void parseApplicationInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Each field is read in its own try, so one failure leaves the other intact; if the
            // package lookup fails, appVerName stays null and appVerCode stays 0.
            try {
                appVerName = info.versionName;
            } catch (Exception e) {
                appVerName = "0";
            }
            try {
                appVerCode = info.versionCode;
            } catch (Exception e) {
                appVerCode = 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channelOrigin = EventPref.getChannelOrigin(context);
        // A non-empty stored origin wins on every later run. When nothing is stored, the current
        // channel is saved, and an empty one is saved too, so the next run tries again.
        if (TextUtils.isEmpty(channelOrigin)) {
            channelOrigin = channel;
            EventPref.setChannelOrigin(context, channelOrigin);
        }
    }

    private void parseFirst(Context context) {
        PackageManager pm = context.getPackageManager();
        mInstallDate = installTimeFromPackageManager(pm, context.getPackageName());

        mFirstLaunchDateStr = getFirstLaunchDate(context);
        EventPref.markLaunchTime(context);
        mLastLaunchDateStr = getLastLaunchDate(context);
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelOrigin() {
        return channelOrigin;
    }

    public int getDayBefore() {
        // Resolves the date lazily if init did not set it; with a null context this is today, so
        // the result is 0 and nothing is written.
        if (TextUtils.isEmpty(mLastLaunchDateStr)) mLastLaunchDateStr = getLastLaunchDate(mContext);
        int day = daysBeforeNow(DATE_FORMAT, mLastLaunchDateStr);

        // Only EventPref is updated, not mLastLaunchDateStr, so repeated calls on this instance
        // keep counting from the date read at startup, while a new instance reads today.
        String nowDate = getNowDate();
        if (!mLastLaunchDateStr.equals(nowDate)) {
            //更新lastLaunchDate
            EventPref.setLastLaunchDate(mContext, nowDate);
        }
        return day;
    }

    public int getDayFirst() {
        if (TextUtils.isEmpty(mFirstLaunchDateStr))
            mFirstLaunchDateStr = getFirstLaunchDate(mContext);
        return daysBeforeNow(DATE_FORMAT, mFirstLaunchDateStr);
    }

    public int getDayInstall() {
        // Passes the install time through the day format so its time of day is dropped before the
        // comparison.
        return daysBeforeNow(DATE_FORMAT, DATE_FORMAT.format(mInstallDate));
    }

    public String getFirstLaunchDateStr() {
        return mFirstLaunchDateStr;
    }

    public long getInstallDateMS() {
        return mInstallDate.getTime();
    }

    public String getLastLaunchDateStr() {
        return mLastLaunchDateStr;
    }

    public String getMfwDID() {
        return mfwDID;
    }

    public String getOpenUuid() {
        return openUuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isTheFirstInstallDate() {
        if (TextUtils.isEmpty(mFirstLaunchDateStr))
            mFirstLaunchDateStr = getFirstLaunchDate(mContext);
        return getNowDate().equals(mFirstLaunchDateStr);
    }

    public void setAndroidId(String androidId) {
        if (deviceInfoModel != null) deviceInfoModel.androidId = androidId;
    }

    public void setDeviceInfo(DeviceInfoModel deviceInfoModel) {
        // The androidId on the current model is copied onto the incoming one, overwriting its own,
        // so a value set through setAndroidId survives the swap; a null argument is ignored.
        if (deviceInfoModel != null) {
            deviceInfoModel.androidId = this.deviceInfoModel.androidId;
            this.deviceInfoModel = deviceInfoModel;
        }
    }

    public void setOpenUuid(String openUuid) {
        this.openUuid = openUuid;
    }
}
