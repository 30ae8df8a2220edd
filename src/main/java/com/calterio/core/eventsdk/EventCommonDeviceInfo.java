/*
 * Lazily created singleton that exposes the day-before and day-first values held by the shared
 * device info in EventCommon.
 */
package com.calterio.core.eventsdk;

public class EventCommonDeviceInfo {

    private static EventCommonDeviceInfo info;

    private EventCommonDeviceInfo() {

    }

    public static EventCommonDeviceInfo getInstance() {
        if (info == null) {
            info = new EventCommonDeviceInfo();
        }
        return info;
    }

    public int getDayBefore() {
        return EventCommon.DeviceInfo.getDayBefore();
    }

    public int getDayFirst() {
        return EventCommon.DeviceInfo.getDayFirst();
    }
}
