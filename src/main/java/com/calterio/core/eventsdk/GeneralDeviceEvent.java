/*
 * Collects a device snapshot and reports it as a device event. The public send obtains a
 * DeviceInfoModel through a DeviceInofUitl callback and passes it to the package-private send.
 * That overload stores the model in the shared EventCommon.DeviceInfo and copies its fields, the
 * advertising identifiers and an optional shumeng ID into the event's private params. It then adds
 * two flags: whether this is the first report, and whether the params match the snapshot string
 * kept in EventPref by the previous call. The new snapshot replaces the stored one, and the event
 * goes to MfwClickAgent.sendGeneralEvent.
 */
package com.calterio.core.eventsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calterio.core.guard.DeviceInfoModel;
import com.calterio.core.guard.DeviceInofUitl;

public class GeneralDeviceEvent {

    private static final String SHUMENG_DID = "shumeng_did";// 数盟ID
    private static final String SHUMEI_DID = "shumei_did";// 数美ID

    // 广告标识
    private static final String ANDROID_AAID = "webview_aaid";//广告标识符
    // 广告补充识别
    private static final String ANDROID_VAID = "android_vaid";//广告补充识别

    private static final String HAS_NOTCH = "has_notch";
    private static final String TIME_ZONE = "time_zone";
    private static final String COUNTRY_CODE = "country_code";
    // app所设置的语言
    private static final String LANGUAGE_CODE = "language_code";
    // 分辨率
    private static final String RESOLUTION = "resolution";

    /**
     * These two keys are added only after the snapshot string is built, so they never take part in
     * the comparison with the previous snapshot.
     */
    private static final String UNCHANGED = "unchanged";
    private static final String FIRST = "first";
    private static final String IS_VIRTUAL_APK = "is_virtual_apk";

    private static final String BUILD_MANUFACTURER = "manufacturer";// 系统定制商
    private static final String BUILD_DEVICE_MODEL = "device_model";
    private static final String BUILD_BOARD = "board";
    private static final String BUILD_BOOTLOADER = "bootloader";
    private static final String BUILD_BRAND = "brand";
    private static final String BUILD_CPU_ABI = "cpu_abi";
    private static final String BUILD_CPU_ABI2 = "cpu_abi2";
    private static final String BUILD_DEVICE = "device";
    private static final String BUILD_DISPLAY = "display";
    private static final String BUILD_FINGERPRINT = "fingerprint";
    private static final String BUILD_HARDWARE = "hardware";
    private static final String BUILD_ID = "id";
    private static final String BUILD_PRODUCT = "product";
    private static final String BUILD_TAGS = "tags";
    private static final String BUILD_TIME = "time";
    private static final String BUILD_TYPE = "type";
    private static final String BUILD_SYS_VER = "sys_ver";
    private static final String BUILD_ANDROID_ID = "android_id";
    private static final String BUILD_OPERATOR_NUM = "operator_num";
    private static final String BUILD_PLATFORM = "platform";
    /**
     * This key is filled from the model's incremental field, not from a separate baseband value.
     */
    private static final String BUILD_BASE_BAND_INFO = "base_band_info";
    private static final String BUILD_MEMORY_SIZE = "memory_size";
    private static final String BUILD_AVAILABLE_MEMORY_SIZE = "available_memory_size";
    private static final String BUILD_RAM_SIZE = "ram_size";
    private static final String BUILD_UI_SYS = "ui_sys";
    private static final String BUILD_UI_SYS_VERSION = "ui_sys_version";
    private static final String BUILD_BOOT_TIME = "boot_time";
    private static final String BUILD_IS_CHARGING = "is_charging";
    private static final String BUILD_CHARGE_PLUG = "charge_plug";
    private static final String BUILD_BATTER_LEVE = "batter_leve";
    private static final String BUILD_IS_DEBUGGER = "is_debugger";
    private static final String BUILD_IS_PROXY = "is_proxy";
    private static final String BUILD_IS_VPN = "is_vpn";
    private static final String BUILD_HTTP_PROXY = "http_proxy";
    private static final String BUILD_HTTP_AGENT = "http_agent";
    private static final String BUILD_DNS_IP = "dns_ip";
    private static final String BUILD_BRIGTNESS = "brigtness";
    private static final String BUILD_GRAVITY = "gravity";
    private static final String BUILD_IS_XPOSED = "is_xposed";
    private static final String BUILD_IS_ROOT = "is_root";
    private static final String BUILD_IS_EMULATOR = "is_emulator";
    private static final String BUILD_BLUETOOTH_ADDRESS = "bluetooth_address";
    private static final String BUILD_AIRPLANE_MODE_ON = "airplane_mode_on";

    /**
     * Nothing is sent until the callback runs; the activity is captured so the callback can pass
     * it on as the context.
     */
    public static void send(final Activity activity) {
        DeviceInofUitl.getDeviceInfo(activity,new DeviceInofUitl.InfoCallback() {
            @Override
            public void getInfo(DeviceInfoModel deviceInfoModel) {
                // If the callback delivers null, the overload keeps using whatever model
                // EventCommon.DeviceInfo already holds.
                send(activity,deviceInfoModel);
            }
        });
    }
    static void send(Context context,DeviceInfoModel deviceInfoModel) {
        EventModel eventModel = new EventModel(GeneralEventCodeDeclaration.EVENT_CODE_DEVICE);

        // Read before anything is written, so it still holds the snapshot from the previous call
        // when compared below.
        String preDeviceInfoStr = EventPref.getDeviceInfo(context);
        // Both flags keep these defaults if the try block that would change them throws.
        int first = 1;
        int unchangedDeviceValue = 0;

        try {

            // The first flag drops to 0 if either the sent flag is set or a stored snapshot
            // exists. For example, a fresh install with neither keeps first at 1.
            if (EventPref.isDeviceInfoSent(context) || !TextUtils.isEmpty(preDeviceInfoStr)) {
                first = 0;
            }

            // With a null argument the stored model is reused. If that is also null, the first
            // field read below throws, the catch skips every remaining field, and the event is
            // still sent.
            if (deviceInfoModel != null)
                EventCommon.DeviceInfo.setDeviceInfo(deviceInfoModel);

            // Fields are added in a fixed order, and an exception on any one aborts the rest of
            // this block. Later keys are then missing from the event and from the snapshot string.
            eventModel.addPrivateParams(HAS_NOTCH, EventCommon.DeviceInfo.deviceInfoModel.hasNotch);

            eventModel.addPrivateParams(TIME_ZONE, EventCommon.DeviceInfo.deviceInfoModel.timeZone);

            eventModel.addPrivateParams(COUNTRY_CODE, EventCommon.DeviceInfo.deviceInfoModel.countryCode);

            eventModel.addPrivateParams(LANGUAGE_CODE, EventCommon.DeviceInfo.deviceInfoModel.languageCode);

            eventModel.addPrivateParams(BUILD_DEVICE_MODEL, EventCommon.DeviceInfo.deviceInfoModel.model);

            eventModel.addPrivateParams(BUILD_BOARD, EventCommon.DeviceInfo.deviceInfoModel.board);

            eventModel.addPrivateParams(BUILD_BOOTLOADER, EventCommon.DeviceInfo.deviceInfoModel.bootloader);

            eventModel.addPrivateParams(BUILD_BRAND, EventCommon.DeviceInfo.deviceInfoModel.brand);

            eventModel.addPrivateParams(BUILD_CPU_ABI, EventCommon.DeviceInfo.deviceInfoModel.cpuAbi);

            eventModel.addPrivateParams(BUILD_CPU_ABI2, EventCommon.DeviceInfo.deviceInfoModel.cpuAbi2);

            eventModel.addPrivateParams(BUILD_DEVICE, EventCommon.DeviceInfo.deviceInfoModel.device);

            eventModel.addPrivateParams(BUILD_DISPLAY, EventCommon.DeviceInfo.deviceInfoModel.display);

            eventModel.addPrivateParams(BUILD_FINGERPRINT, EventCommon.DeviceInfo.deviceInfoModel.fingerprint);

            eventModel.addPrivateParams(BUILD_HARDWARE, EventCommon.DeviceInfo.deviceInfoModel.hardware);

            eventModel.addPrivateParams(BUILD_ID, EventCommon.DeviceInfo.deviceInfoModel.id);

            eventModel.addPrivateParams(BUILD_PRODUCT, EventCommon.DeviceInfo.deviceInfoModel.product);

            eventModel.addPrivateParams(BUILD_TAGS, EventCommon.DeviceInfo.deviceInfoModel.tags);

            eventModel.addPrivateParams(BUILD_MANUFACTURER, EventCommon.DeviceInfo.deviceInfoModel.manufacturer);

            eventModel.addPrivateParams(BUILD_TIME, EventCommon.DeviceInfo.deviceInfoModel.time);

            eventModel.addPrivateParams(BUILD_TYPE, EventCommon.DeviceInfo.deviceInfoModel.type);

            eventModel.addPrivateParams(BUILD_SYS_VER, EventCommon.DeviceInfo.deviceInfoModel.systemVersion);

            eventModel.addPrivateParams(BUILD_ANDROID_ID, EventCommon.DeviceInfo.deviceInfoModel.androidId);

            eventModel.addPrivateParams(BUILD_OPERATOR_NUM, EventCommon.DeviceInfo.deviceInfoModel.operatorNum);

            eventModel.addPrivateParams(BUILD_PLATFORM, EventCommon.DeviceInfo.deviceInfoModel.platform);

            eventModel.addPrivateParams(BUILD_BASE_BAND_INFO, EventCommon.DeviceInfo.deviceInfoModel.incremental);

            eventModel.addPrivateParams(BUILD_MEMORY_SIZE, EventCommon.DeviceInfo.deviceInfoModel.memorySize);

            eventModel.addPrivateParams(BUILD_AVAILABLE_MEMORY_SIZE, EventCommon.DeviceInfo.deviceInfoModel.availableMemorySize);

            eventModel.addPrivateParams(BUILD_RAM_SIZE, EventCommon.DeviceInfo.deviceInfoModel.ramSize);

            eventModel.addPrivateParams(BUILD_UI_SYS, EventCommon.DeviceInfo.deviceInfoModel.uiSystem);

            eventModel.addPrivateParams(BUILD_UI_SYS_VERSION, EventCommon.DeviceInfo.deviceInfoModel.uiSystemVersion);

            eventModel.addPrivateParams(BUILD_BOOT_TIME, EventCommon.DeviceInfo.deviceInfoModel.bootTime);

            eventModel.addPrivateParams(BUILD_IS_CHARGING, EventCommon.DeviceInfo.deviceInfoModel.isCharging);

            eventModel.addPrivateParams(BUILD_CHARGE_PLUG, EventCommon.DeviceInfo.deviceInfoModel.chargePlug);

            eventModel.addPrivateParams(BUILD_BATTER_LEVE, EventCommon.DeviceInfo.deviceInfoModel.batterLevel);

            eventModel.addPrivateParams(BUILD_IS_DEBUGGER, EventCommon.DeviceInfo.deviceInfoModel.isDebugger);

            eventModel.addPrivateParams(BUILD_IS_PROXY, EventCommon.DeviceInfo.deviceInfoModel.isProxy);

            eventModel.addPrivateParams(BUILD_IS_VPN, EventCommon.DeviceInfo.deviceInfoModel.isVpn);

            eventModel.addPrivateParams(BUILD_HTTP_PROXY, EventCommon.DeviceInfo.deviceInfoModel.httpProxy);

            eventModel.addPrivateParams(BUILD_HTTP_AGENT, EventCommon.DeviceInfo.deviceInfoModel.httpAgent);

            eventModel.addPrivateParams(BUILD_DNS_IP, EventCommon.DeviceInfo.deviceInfoModel.dnsIp);

            eventModel.addPrivateParams(BUILD_BRIGTNESS, EventCommon.DeviceInfo.deviceInfoModel.brightness);

            eventModel.addPrivateParams(BUILD_GRAVITY, EventCommon.DeviceInfo.deviceInfoModel.gravityInfo);

            eventModel.addPrivateParams(BUILD_IS_XPOSED, EventCommon.DeviceInfo.deviceInfoModel.isXposed);

            eventModel.addPrivateParams(BUILD_IS_ROOT, EventCommon.DeviceInfo.deviceInfoModel.isRoot);

            eventModel.addPrivateParams(BUILD_IS_EMULATOR, EventCommon.DeviceInfo.deviceInfoModel.isEmulator);

            eventModel.addPrivateParams(IS_VIRTUAL_APK, EventCommon.DeviceInfo.deviceInfoModel.isVirtualApk);

            eventModel.addPrivateParams(BUILD_BLUETOOTH_ADDRESS, EventCommon.DeviceInfo.deviceInfoModel.bluetoothAddress);

            eventModel.addPrivateParams(BUILD_AIRPLANE_MODE_ON, EventCommon.DeviceInfo.deviceInfoModel.airplaneModeOn);

            // Width and height are joined with an x, so 1080 and 2340 give "1080x2340".
            eventModel.addPrivateParams(RESOLUTION, EventCommon.DeviceInfo.deviceInfoModel.screenWidth + "x" + EventCommon.DeviceInfo.deviceInfoModel.screenHeight);

            // Both advertising identifiers are read from EventCommon statics rather than from the
            // device model.
            eventModel.addPrivateParams(ANDROID_AAID, EventCommon.androidAAID);
            eventModel.addPrivateParams(ANDROID_VAID, EventCommon.androidVAID);

            // The key is left out entirely when the value is null or empty, which also changes the
            // snapshot string compared below.
            if (!TextUtils.isEmpty(EventCommon.shumengDID)) {
                eventModel.addPrivateParams(SHUMENG_DID, EventCommon.shumengDID);
            }
        } catch (Throwable e) {
        }

        // 设置是否首次以及是否相同

        try {
            // The snapshot is the string form of the attribute params built so far, taken before
            // unchanged and first are added.
            String nowDeviceInfoStr = eventModel.getAttributeParams().toString();

            // The new snapshot is stored before the comparison. This is harmless because
            // preDeviceInfoStr was captured at the start.
            EventPref.setDeviceInfo(context, nowDeviceInfoStr);

            // The result is 1 only on exact string equality with the stored snapshot; any changed,
            // added or dropped field gives 0.
            unchangedDeviceValue = nowDeviceInfoStr.equals(preDeviceInfoStr) ? 1 : 0;

            eventModel.addPrivateParams(UNCHANGED, unchangedDeviceValue == 1 ? "1"
                    : "0");

            // This reports "1" only when neither a stored snapshot nor the sent flag existed
            // before this call.
            eventModel.addPrivateParams(FIRST, first == 0 ? "0" : "1");
        } catch (Throwable e) {
        }

        // The event is sent even if both try blocks failed, carrying only the params added before
        // the failure.
        MfwClickAgent.sendGeneralEvent(eventModel);
    }
}
