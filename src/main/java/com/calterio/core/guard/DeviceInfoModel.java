package com.calterio.core.guard;

/**
 * Facts about the device for the "device" event, filled by DeviceInofUitl with what the system
 * reports. A field the system does not report stays null and is left out of the event.
 */
public class DeviceInfoModel {
    public String androidId;
    public String hasNotch;
    public String timeZone;
    public String countryCode;
    public String languageCode;
    public String model;
    public String board;
    public String bootloader;
    public String brand;
    public String cpuAbi;
    public String cpuAbi2;
    public String device;
    public String display;
    public String fingerprint;
    public String hardware;
    public String id;
    public String product;
    public String tags;
    public String manufacturer;
    public String time;
    public String type;
    public String systemVersion;
    public String operatorNum;
    public String platform;
    public String incremental;
    public String memorySize;
    public String availableMemorySize;
    public String ramSize;
    public String uiSystem;
    public String uiSystemVersion;
    /**
     * Wall-clock milliseconds at boot, derived from the time since boot.
     */
    public String bootTime;
    /**
     * The flags from isCharging to airplaneModeOn hold "1" or "0" as text when set.
     */
    public String isCharging;
    public String chargePlug;
    /**
     * A percentage of the battery scale, from 0 to 100.
     */
    public String batterLevel;
    public String isDebugger;
    public String isProxy;
    public String isVpn;
    public String httpProxy;
    public String httpAgent;
    public String dnsIp;
    public String brightness;
    public String gravityInfo;
    public String isXposed;
    public String isRoot;
    public String isEmulator;
    public String isVirtualApk;
    public String bluetoothAddress;
    public String airplaneModeOn;
    /**
     * The screen sizes are ints, so when unset they are 0, not null. They come from the activity's
     * display metrics.
     */
    public int screenWidth;
    public int screenHeight;
}
