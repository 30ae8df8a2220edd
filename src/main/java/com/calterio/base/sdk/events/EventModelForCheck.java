/*
 * Wraps a DebugEventModel with the time the wrapper was built and a read flag, and derives a page
 * name from the event's parameters.
 */
package com.calterio.base.sdk.events;

import com.calterio.core.eventsdk.DebugEventModel;

public class EventModelForCheck {
    private DebugEventModel eventModel;
    /**
     * Wall-clock milliseconds taken in the constructor, not the event's own time; returned by
     * getTime.
     */
    private long cTime;
    /**
     * Starts false; only setHasRead changes it.
     */
    private boolean hasRead = false;

    public EventModelForCheck(DebugEventModel eventModel) {
        this.eventModel = eventModel;
        this.cTime = System.currentTimeMillis();
    }

    public String getEventCode() {
        return eventModel.getEventCode();
    }

    public DebugEventModel getEventModel() {
        return eventModel;
    }

    /**
     * A "page" event yields its "name" parameter, any other event yields "_tp" when present, and
     * otherwise the result is null; the cast throws if the value is not a String.
     */
    public String getPageName() {
        if ("page".equals(eventModel.getEventCode())) {
            return (String) eventModel.getAllParamsWithNull().get("name");
        } else if (eventModel.getAllParamsWithNull().containsKey("_tp")) {
            return (String) eventModel.getAllParamsWithNull().get("_tp");
        }
        return null;
    }

    public long getTime() {
        return cTime;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

}
